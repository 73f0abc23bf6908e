/*
 * Drives Play Core in-app updates for an activity. The per-activity InAppUpdateViewModel creates
 * the helper, hands an install-state listener to the manager and obtains a Task of AppUpdateInfo
 * from it. startUpdateFlow later starts a single flow, and only if the requested type is among the
 * allowed bits; it then clears that state. Update types are coded as bits, 1 for flexible and 2
 * for immediate. showUpdateSnackbar shows, at most once per ViewModel, a snackbar whose restart
 * action calls the manager and resets installState, lifting the bar above the navigation bar in
 * immersive mode.
 */
package unnamed;

import android.app.Activity;
import android.content.Context;
import android.content.res.TypedArray;
import android.graphics.Rect;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.view.ViewParent;
import android.widget.FrameLayout;
import android.widget.TextView;

import androidx.coordinatorlayout.widget.CoordinatorLayout;
import androidx.core.content.ContextCompat;
import androidx.fragment.app.FragmentActivity;
import androidx.lifecycle.MutableLiveData;
import androidx.lifecycle.ViewModel;
import androidx.lifecycle.ViewModelProvider;

import com.lorsaza.gphone.aCurrency.R;
import com.google.android.material.snackbar.Snackbar;
import com.google.android.material.snackbar.SnackbarContentLayout;
import com.google.android.play.core.appupdate.AppUpdateInfo;
import com.google.android.play.core.appupdate.AppUpdateManager;
import com.google.android.play.core.appupdate.AppUpdateManagerFactory;
import com.google.android.play.core.install.InstallState;
import com.google.android.play.core.install.InstallStateUpdatedListener;
import com.google.android.play.core.tasks.Task;

import java.lang.reflect.Field;

public final class InAppUpdateHelper
{
    /**
     * Built from BaseApplication's instance rather than from any activity.
     */
    public final AppUpdateManager appUpdateManager ;

    public InAppUpdateHelper(dzp marker)
    {
        this.appUpdateManager = AppUpdateManagerFactory.create(BaseApplication.getInstance());
    }

    /**
     * Because forActivity goes through ViewModelProvider, every lookup for the same activity
     * returns this same instance, which is how snackbarShown and the fetched update info persist
     * between calls.
     */
    public static final class InAppUpdateViewModel extends ViewModel
    {
        /**
         * Consumed by startUpdateFlow, which clears it after one attempt whether or not the flow
         * starts.
         */
        public AppUpdateInfo appUpdateInfo = null ;
        public final InAppUpdateHelper updater ;
        public boolean snackbarShown ;
        /**
         * Bit set of permitted update types, 1 for flexible and 2 for immediate as typeName labels
         * them; an unset value counts as none.
         */
        public final StickyLiveData<Integer> allowedUpdateTypes ;
        /**
         * Requested type in the same coding; 0 means nothing is requested, and only exactly 1 or 2
         * can start a flow.
         */
        public int updateType = 0 ;
        public final InstallStateUpdatedListener installStateListener ;
        public final MutableLiveData<InstallState> installState ;

        public InAppUpdateViewModel()
        {
            InAppUpdateHelper updater ;
            // If creating the helper throws, updater stays null and every method skips the
            // manager: startUpdateFlow returns false, and onCleared and the snackbar action do
            // nothing.
            try {
                updater = new InAppUpdateHelper(null) ;
            } catch (Throwable e) {
                updater = null ;
            }
            this.updater = updater ;

            installStateListener = new InstallStateUpdatedListener() {
                @Override
                public void onStateUpdate(InstallState state) {
                    InAppUpdateViewModel.this.installState.鶷(state);
                }
            } ;
            if (updater != null)
                updater.appUpdateManager.鸄(installStateListener);

            installState = new MutableLiveData<>() ;
            allowedUpdateTypes = new StickyLiveData<>() ;

            if (updater != null) {
                // Any throwable from obtaining the task or attaching UpdateInfoResultListener and
                // UpdateInfoErrorListener, both given this ViewModel, is swallowed, so
                // construction does not fail on it.
                try {
                    Task<AppUpdateInfo> task = updater.appUpdateManager.鰝();
                    task.灛(new UpdateInfoResultListener(this));
                    task.鸄(new UpdateInfoErrorListener(this));
                } catch (Throwable ignored) {}
            }
        }

        /**
         * Returns true only when the manager call reports success. Each failed precondition is
         * logged through Log2 and yields false without touching appUpdateInfo.
         */
        public boolean startUpdateFlow(Activity activity, int reqCode)
        {
            int updateType = this.updateType ;
            boolean ok = false ;

            InAppUpdateHelper updater = this.updater;
            if (updater != null) {
                AppUpdateInfo appUpdateInfo = this.appUpdateInfo ;
                if (appUpdateInfo == null) {
                    Log2.logError(activity, "start update flow error: app update info is null!");
                } else {
                    Integer types = allowedUpdateTypes.getValue();
                    if (types == null) {
                        Log2.logError(activity, "start update flow error: no allowed update type!");
                    } else if ((types & updateType) != updateType ||
                            (updateType != 1 && updateType != 2)) {
                        // Rejected when the allowed bits lack the requested type or the type is
                        // not exactly 1 or 2. Allowed 1 with requested 2 fails (1 & 2 = 0),
                        // allowed 3 with requested 2 passes, and requested 3 or 0 always fails.
                        Log2.logError(activity, StringBuilderFactory.newBuilder("start update flow error: request update type (").append(updateTypeNames(updateType)).append(") is not allowed!").toString());
                    } else {
                        try {
                            // Maps local 2 (immediate) to 1 and local 1 (flexible) to 0, the Play
                            // Core AppUpdateType values.
                            ok = updater.appUpdateManager.startUpdateFlowForResult(appUpdateInfo, updateType == 2 ? 1 : 0, activity, reqCode);
                        } catch (Throwable e) {
                            BaseApplication.logException(e, "failed to start app update flow", true);
                            ok = false ;
                        }
                        // single update
                        this.appUpdateInfo = null ;
                        allowedUpdateTypes.postValue(0);
                        if (!ok) {
                            Exception e = new Exception("start update flow error: failed to start!");
                            BaseApplication.logException(e, "start update flow error: failed to start!", true);
                        }
                    }
                }
            }
            return ok ;
        }

        /**
         * Allowed 1 with requested 1 gives true; requested 3 gives 1 & 3 = 1, not 3, so false. An
         * unset allowed value is treated as 0.
         */
        public boolean isUpdateAllowed() {
            if(updateType == 0) {
                return false ;
            }
            Integer acceptedUpdates = allowedUpdateTypes.getValue();
            return (((acceptedUpdates == null) ? 0 : acceptedUpdates) & updateType) == updateType;
        }

        @Override
        public void onCleared()
        {
            InAppUpdateHelper updater = this.updater;
            if(updater != null) {
                updater.appUpdateManager.灛(installStateListener);
            }
        }

        public static InAppUpdateViewModel forActivity(FragmentActivity activity)
        {
            return new ViewModelProvider(activity).get(InAppUpdateViewModel.class);
        }

        public static String typeName(int updateType)
        {
            switch (updateType) {
                case 2: {
                    return "immediate";
                }
                case 1: {
                    return "flexible";
                }
                default: {
                    return "none";
                }
            }
        }

        /**
         * Tests bits 2 and 1 independently and ignores all other bits: 3 gives "immediate &
         * flexible", 2 gives "immediate", and 0 or 4 gives "none".
         */
        public static String updateTypeNames(int updateType)
        {
            String immediate = (updateType & 2) == 2
                    ? typeName(2) : null ;
            String flexible = (updateType & 1) == 1
                    ? typeName(1) : null ;

            if (immediate == null && flexible == null) {
                return typeName(0);
            }

            if (immediate != null && flexible != null) {
                return StringConcat.concat3(immediate, " & ", flexible);
            } else if (immediate != null) {
                return immediate ;
            } else {
                return flexible ;
            }
        }
    }

    /**
     * snackbarShown is set before any view work, so the snackbar is tried at most once per
     * ViewModel even if a later step throws.
     */
    public static void showUpdateSnackbar(FragmentActivity activity)
    {
        InAppUpdateViewModel vm = InAppUpdateViewModel.forActivity(activity);
        if(vm.snackbarShown) {
            return ;
        }
        vm.snackbarShown = true ;

        View view = activity.findViewById(android.R.id.content);
        String message = activity.getString(R.string.new_update_is_available);
        // find the view group the snackbar is attached to
        ViewGroup parentGroup = null;
        // Walks up from the content view. A CoordinatorLayout or the FrameLayout with the content
        // id is taken at once; any other FrameLayout is kept as a candidate while the walk goes
        // on. If findViewById returns null, the loop runs once and the method throws.
        do {
            if (view instanceof CoordinatorLayout) {
                parentGroup = (ViewGroup) view;
                break;
            }
            if (view instanceof FrameLayout) {
                if (view.getId() == android.R.id.content) {
                    parentGroup = (ViewGroup) view;
                    break;
                }
                parentGroup = (ViewGroup) view;
            }
            if (view != null) {
                ViewParent parent = view.getParent();
                view = parent instanceof View ? (View) parent : null;
            }
        } while (view != null);
        if (parentGroup == null) {
            throw new IllegalArgumentException("No suitable parent found from the given view. Please provide a valid view.");
        }

        Context context = parentGroup.getContext();
        LayoutInflater inflater = LayoutInflater.from(context);
        // Which of the two layouts is inflated depends on whether both attributes read here
        // resolve to a resource; the TypedArray is recycled right after reading.
        TypedArray styles = context.obtainStyledAttributes(Snackbar.鷏);
        int buttonStyle = styles.getResourceId(0, -1);
        int textStyle = styles.getResourceId(1, -1);
        styles.recycle();
        SnackbarContentLayout content = (SnackbarContentLayout) inflater.inflate(
                buttonStyle != -1 && textStyle != -1 ? 2131493020 : 2131492932, parentGroup, false);
        Snackbar updateSnackbar = new Snackbar(context, parentGroup, content, content);
        ((SnackbarContentLayout) updateSnackbar.轛.getChildAt(0)).getMessageView().setText(message);
        updateSnackbar.త = Snackbar.LENGTH_INDEFINITE;

        updateSnackbar.setAction(activity.getString(R.string.restart).toUpperCase(LocaleManager.getCurrentLocale()),
                new View.OnClickListener() {
                    @Override
                    public void onClick(View view)
                    {
                        // Looks the ViewModel up again from the activity, which yields the same
                        // instance as vm. A throwable from the manager call or from resetting
                        // installState to null is logged, not thrown.
                        InAppUpdateViewModel vm = InAppUpdateViewModel.forActivity(activity);
                        InAppUpdateHelper updater = vm.updater;
                        if(updater != null) {
                            try {
                                updater.appUpdateManager.త();
                                vm.installState.鶷(null);
                            } catch (Throwable e) {
                                BaseApplication.logException(e, "failed to complete in-app update", true);
                            }
                        }
                    }
                });
        // In immersive mode the bottom of the base class's originalMargins rect is raised by the
        // navigation bar height. If that field cannot be found or accessed, the exception is
        // ignored and the default margins stay.
        if (NavigationBarHelper.isImmersive(activity)) {
            int navBarHeight = NavigationBarHelper.getNavigationBarHeight(activity) ;
            try {
                Class<?> snackClass = Snackbar.class.getSuperclass();
                if (snackClass != null) {
                    Field margins = snackClass.getDeclaredField("originalMargins");
                    margins.setAccessible(true);
                    Object marginRect = margins.get(updateSnackbar);
                    if(marginRect instanceof Rect) {
                        Rect r = (Rect)marginRect ;
                        r.left += 0;
                        r.right += 0;
                        r.bottom += navBarHeight;
                        margins.set(updateSnackbar, r);
                    }
                }
            } catch (Exception ignored) {}
        }

        // The accent colour is adjusted for the theme and then by CoroutineUtils.adjustLightness
        // with 0.7 before it colours the action text.
        int accent = ContextCompat.轛(context, R.color.accent);
        accent = CoroutineUtils.adjustLightness(ThemeColorHelper.adjustForTheme(context, accent), 0.7f);
        TextView tv = ((SnackbarContentLayout) updateSnackbar.轛.getChildAt(0)).getActionView() ;
        tv.setTextColor(accent);

        updateSnackbar.鑴();
    }

    public interface UpdateListener
    {
    }
}
