package unnamed;

import android.view.View;

import com.lorsaza.gphone.aCurrency.aDigitKeyBoard;

/**
 * Click handler bound to one keyboard: each click inserts a star through aDigitKeyBoard.insertText
 * with the stored board.
 */
public class StarKeyClickListener implements View.OnClickListener {
   public final aDigitKeyBoard m_kb;
   
   public StarKeyClickListener(aDigitKeyBoard board) {
      this.m_kb = board;
   }

   @Override
   public void onClick(View view) {
      aDigitKeyBoard.insertText(m_kb, "*");
   }
}
