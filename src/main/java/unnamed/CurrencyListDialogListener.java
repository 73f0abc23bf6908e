/*
 * Handles a pick from a three-entry dialog on the currency list window. Entry 0 opens number input
 * for the stored rate and currency, entry 1 clears the selection and entry 2 reloads. The dialog
 * is dismissed for every position, including ones outside 0-2.
 */
package unnamed;

import com.lorsaza.gphone.aCurrency.CurrencyListWnd;

public class CurrencyListDialogListener implements ItemPickerDialog.ItemSelectListener {
    public final CurrencyListWnd wnd;

    public CurrencyListDialogListener (CurrencyListWnd wnd) {
        this.wnd = wnd;
    }

    public void onItemSelected(ItemPickerDialog dialog, int position) {
        switch (position) {
            case 0:
                NumberInputDialog.show(wnd, wnd.prefs.rate, wnd.prefs.currencyCode, wnd.prefs.currencyCode, "from_curc");
                break;
            case 1:
                wnd.setSelection(-1);
                break;
            case 2:
                wnd.reload();
                break;
        }

        dialog.dismiss();
    }
}
