/*
 * Base for a context element keyed by the key passed to the constructor: fold applies the
 * operation once to the initial value and this element, and minusKey returns iv.ゼ when gva.త
 * accepts both keys, otherwise this.
 */
package unnamed;

public abstract class ContextElement implements dti.cgy {
   
   private final dti.die<?> key;
   
   public ContextElement(dti.die<?> key) {
      this.key = key;
   }

   @Override
   public <R> R fold(R initial, fhs<? super R, ? super dti.cgy, ? extends R> operation) {
      return operation.籔(initial,this);
   }

   @Override
   public <E extends dti.cgy> E get(dti.die<E> key) {
      return dti.cgy.bma.鸄(this,key);
   }

   @Override
   public dti.die<?> getKey() {
      return key;
   }

   @Override
   public dti minusKey(dti.die<?> key) {
      return gva.త(getKey(),key) ? iv.ゼ : this;
   }

   @Override
   public dti plus(dti context) {
      return dti.bma.鰝(this,context);
   }

}
