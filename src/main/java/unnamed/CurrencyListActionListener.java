/*
 * Acts on the choice made in an item picker for one row of the currency list, identified by its
 * position and the code captured when the listener was built. Choices 0 to 6 open a number input
 * for a conversion, edit the row, open the history screen, make the row's currency the base,
 * delete the row, or call moveItem with true or false. Every choice, including values outside 0 to
 * 6, ends by dismissing the dialog.
 */
package unnamed;

import android.content.Intent;

import com.lorsaza.gphone.aCurrency.CurrencyListWnd;
import com.lorsaza.gphone.aCurrency.History.HistoryWnd;
import com.lorsaza.gphone.aCurrency.R;

public class CurrencyListActionListener implements ItemPickerDialog.ItemSelectListener {
    public final CurrencyListWnd wnd;
    public final int position;
    public final String code;

    public CurrencyListActionListener(CurrencyListWnd wnd, int position,
                               String code) {
        this.wnd = wnd;
        this.position = position;
        this.code = code;
    }

    @Override
    public void onItemSelected(ItemPickerDialog dialog, int which) {
        switch (which) {
            case 0: {
                double rate;
                String toCode;
                // Case 0 reads the row's code from prefs at this moment, while case 2 uses the
                // captured code field. When isCurrentCode is true, prefs.rate is converted from
                // this code to the base code; otherwise it is converted from the base code to this
                // code.
                String code = wnd.prefs.currencyCodes.get(position);
                if (wnd.isCurrentCode(code)) {
                    rate = wnd.rateSet.convert(
                            code, wnd.prefs.currencyCode, wnd.prefs.rate);
                    toCode = wnd.prefs.currencyCode;
                } else {
                    rate = wnd.rateSet.convert(
                            wnd.prefs.currencyCode, code, wnd.prefs.rate);
                    toCode = code;
                }
                NumberInputDialog.show(wnd, rate, code, toCode, "to_curc");
                break;
            }

            case 1: {
                wnd.editCurrency(position);
                break;
            }

            case 2: {
                String code = this.code;
                String akey = wnd.rateSet.getKey(code);
                String fromCode;
                String toCode;
                // The same isCurrentCode test as case 0 decides which code the history treats as
                // source and which as target.
                if (wnd.isCurrentCode(code)) {
                    fromCode = code;
                    toCode = wnd.prefs.currencyCode;
                } else {
                    fromCode = wnd.prefs.currencyCode;
                    toCode = code;
                }
                Intent intent = new Intent(wnd, HistoryWnd.class);
                intent.putExtra("fc", fromCode);
                intent.putExtra("tc", toCode);
                intent.putExtra("ak", akey);
                intent.putExtra("hd", 2 * 7);
                wnd.startActivity(intent);
                break;
            }

            case 3: {
                int index = position;
                // Swaps the base code with the row's code, so the list keeps its length. For
                // example, base USD with EUR at index 2 becomes base EUR with USD at index 2. The
                // broadcast passes -1 instead of an index.
                String basecode = wnd.prefs.currencyCode;
                wnd.prefs.currencyCode = wnd.prefs.currencyCodes.get(index);
                wnd.prefs.currencyCodes.set(index, basecode);
                CurrencyPrefs.broadcastListChange(-1);
                wnd.refreshList();
                wnd.rebuildList(false);
                wnd.updateView();
                wnd.changed = true;
                break;
            }

            case 4: {
                int index = position;
                // Refuses to remove the only remaining code, so the list never becomes empty. The
                // break still reaches the dismiss below.
                if(wnd.prefs.currencyCodes.size() == 1){
                    wnd.showMessage(wnd.getString(R.string.title_cant_del_singleton));
                    break;
                }
                wnd.prefs.currencyCodes.remove(index);
                // Unlike the swap, this broadcast passes the removed index.
                CurrencyPrefs.broadcastListChange(index);
                wnd.rebuildList(false);
                wnd.changed = true;
                break;
            }

            case 5: {
                CurrencyListWnd.moveItem(wnd, position, true);
                break;
            }

            case 6: {
                CurrencyListWnd.moveItem(wnd, position, false);
                break;
            }
        }
        dialog.dismiss();
    }
}
