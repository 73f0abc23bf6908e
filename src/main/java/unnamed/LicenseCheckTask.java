/*
 * Checks a signed license response and reports the result to the task it belongs to. It acts only
 * while the wrapper's task is still in the checker's pendingTasks. For types 0 to 2 it verifies
 * the data's SHA1withRSA signature against the checker's public key, parses the data and compares
 * the parsed fields with the task. It then dispatches on the type to update, onError or cancel.
 * Every break out of the verify block, and the end of the dispatch, lead to
 * LicenseChecker.finishTask.
 */
package unnamed;

import android.text.TextUtils;

import java.security.InvalidKeyException;
import java.security.NoSuchAlgorithmException;
import java.security.PublicKey;
import java.security.Signature;
import java.security.SignatureException;
import java.util.Objects;

public class LicenseCheckTask implements Runnable {
    public final LicenseChecker.Wrapper wrapper;
    public final int checkType;
    public final String signedData;
    public final String signature;

    public LicenseCheckTask(LicenseChecker.Wrapper wrapper, int checkType, String signedData, String signature) {
        this.wrapper = wrapper;
        this.checkType = checkType;
        this.signedData = signedData;
        this.signature = signature;
    }

    @Override
    public void run() {
        // If the task is no longer pending, the whole run does nothing, and finishTask is not
        // called either.
        if (this.wrapper.outer.pendingTasks.contains(this.wrapper.task)) {
            // The timeout callback is removed first, so it cannot fire for a response that is
            // being handled now.
            this.wrapper.outer.handler.removeCallbacks(this.wrapper.timeoutTask);
            TaskRunner task = this.wrapper.task;
            PublicKey publicKey = this.wrapper.outer.publicKey;
            int type = this.checkType;
            String data = this.signedData;
            String sid = this.signature;
            verify: {
                ServerResponse response;
                // only the first three response types carry signed data
                if (type != 0 && type != 1 && type != 2) {
                    // For other types the response stays null, and the switch passes that null to
                    // update for types 4, 5 and 257.
                    response = null;
                } else {
                    // If either the data or the signature is missing or empty, the task is
                    // cancelled without any verification.
                    if (TextUtils.isEmpty(data) || TextUtils.isEmpty(sid)) {
                        task.cancel();
                        break verify;
                    }
                    try {
                        Signature sig = Signature.getInstance("SHA1withRSA");
                        sig.initVerify(publicKey);
                        sig.update(data.getBytes());
                        // The signature arrives as Base64 text. A decoding failure surfaces as
                        // FormatException and is handled by cancelling below.
                        if (!sig.verify(Base64Encoder.decode(sid))) {
                            task.cancel();
                            break verify;
                        }
                    } catch (NoSuchAlgorithmException e) {
                        // A missing algorithm or a signature failure is rethrown unchecked, so
                        // finishTask is not reached on these two paths.
                        throw new RuntimeException(e);
                    } catch (InvalidKeyException e) {
                        // An unusable public key is reported as INVALID_PUBLIC_KEY rather than
                        // cancelling the task.
                        task.listener.onError(LicenseCallback.ErrorCode.INVALID_PUBLIC_KEY);
                        break verify;
                    } catch (SignatureException e) {
                        throw new RuntimeException(e);
                    } catch (FormatException ex) {
                        task.cancel();
                        break verify;
                    }
                    try {
                        response = ServerResponse.parse(data);
                    } catch (IllegalArgumentException e) {
                        task.cancel();
                        break verify;
                    }
                    // The parsed response must match the request: status equals the type, code
                    // equals task.id, id equals task.tag, name equals task.label, and value is not
                    // empty. For example, a type 1 response whose parsed status is 0 is cancelled.
                    if (response.status != type) {
                        task.cancel();
                        break verify;
                    } else if (response.code != task.id) {
                        task.cancel();
                        break verify;
                    } else if (!response.id.equals(task.tag)) {
                        task.cancel();
                        break verify;
                    } else if (!response.name.equals(task.label)) {
                        task.cancel();
                        break verify;
                    } else if (TextUtils.isEmpty(response.value)) {
                        task.cancel();
                        break verify;
                    }
                }
                // Types 0 and 2 require a non-null task.target and pass the same fixed float to
                // update. Type 1 passes another float, and types 4, 5 and 257 pass a third. Types
                // 3, 258 and 259 map to error codes, and any other type cancels.
                switch (type) {
                    case 0:
                        Objects.requireNonNull(task.target);
                        task.update(6771.1533f, response);
                        break;
                    case 1:
                        task.update(6783.823f, response);
                        break;
                    case 2:
                        Objects.requireNonNull(task.target);
                        task.update(6771.1533f, response);
                        break;
                    case 3:
                        task.listener.onError(LicenseCallback.ErrorCode.NOT_MARKET_MANAGED);
                        break;
                    case 4:
                        task.update(6796.493f, response);
                        break;
                    case 5:
                        task.update(6796.493f, response);
                        break;
                    case 257:
                        task.update(6796.493f, response);
                        break;
                    case 258:
                        task.listener.onError(LicenseCallback.ErrorCode.INVALID_PACKAGE_NAME);
                        break;
                    case 259:
                        task.listener.onError(LicenseCallback.ErrorCode.NON_MATCHING_UID);
                        break;
                    default:
                        task.cancel();
                        break;
                }
            }
            // Reached after any break out of verify and after the switch.
            LicenseChecker.finishTask(this.wrapper.outer, this.wrapper.task);
        }
    }
}
