/*
 * Closes the currency list window unless its signing signature exists and hashes to one fixed
 * expected value.
 */
package unnamed;

import android.content.pm.Signature;

import com.lorsaza.gphone.aCurrency.CurrencyListWnd;

public class SignatureCheckTask implements Runnable {
    public final CurrencyListWnd wnd;

    public SignatureCheckTask(CurrencyListWnd currencyListWnd) {
        wnd = currencyListWnd;
    }

    @Override
    public void run() {
        Signature sig = PackageUtils.getSigningSignature(wnd);
        // A missing signature finishes the window just as a mismatching hash does.
        if (null == sig || -1105923880 != sig.hashCode()) {
            wnd.finish();
        }
    }
}
