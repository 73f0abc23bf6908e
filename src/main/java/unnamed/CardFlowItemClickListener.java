/*
 * Records the clicked row's position in the window's item state, then plays the window's shared
 * click animation on the clicked row's view.
 */
package unnamed;

import android.view.View;
import android.widget.AdapterView;

import com.lorsaza.gphone.aCurrency.CardFlowWnd.CardFlowWnd;

public class CardFlowItemClickListener implements AdapterView.OnItemClickListener {
    public final CardFlowWnd wnd;

    public CardFlowItemClickListener(final CardFlowWnd cardFlowWnd) {
        wnd = cardFlowWnd;
    }

    @Override
    public void onItemClick(AdapterView<?> adapterView, View view, int i, long j) {
        wnd.itemState.clickedPosition = i;
        view.startAnimation(wnd.clickAnimation);
    }
}
