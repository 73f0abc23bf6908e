/*
 * Provides the parts of a bug-report screen: a fragment task that emails a report, a task that
 * loads one log into a text view, the page fragment that shows that log, and a one-page pager
 * adapter. EmailReportTask.startTask runs onPreExecute, which shows a loading toast.
 * doInBackground then builds the mail body. onPostExecute opens an email chooser and, when a body
 * was built, removes the task fragment. LogFragmentBase finds or adds a LogLoadTask under a tag
 * derived from its own tag. The task writes its text into the page's logView and posts the page
 * itself so the view scrolls to the end.
 */
package unnamed;

import android.app.Activity;
import android.content.ActivityNotFoundException;
import android.content.Context;
import android.content.Intent;
import android.net.Uri;
import android.os.Build;
import android.os.Bundle;
import android.text.TextUtils;
import android.view.LayoutInflater;
import android.view.View;
import android.view.ViewGroup;
import android.widget.TextView;
import android.widget.Toast;

import androidx.core.widget.NestedScrollView;
import androidx.fragment.app.Fragment;
import androidx.fragment.app.FragmentActivity;
import androidx.fragment.app.FragmentManager;
import androidx.fragment.app.FragmentTransaction;

import com.lorsaza.gphone.aCurrency.Log.AppLogWnd;
import com.lorsaza.gphone.base.content.blFileProvider;
import com.lorsaza.gphone.base.frg.blBaseFrg;

import java.io.File;
import java.util.Objects;

/**
 * Keeps the FragmentActivity given at construction; the nested classes are static, so they reach
 * an instance only through a reference such as LogPagerAdapter.owner.
 */
public abstract class BugReportUi {

    public final FragmentActivity activity;

    public BugReportUi(FragmentActivity activity) {
        this.activity = activity;
    }

    /**
     * Subclasses supply the recipients, the subject and the report description with its optional
     * attachment; this class drives the toast, the body assembly, the mail intent and its own
     * removal.
     */
    public static abstract class EmailReportTask extends AsyncTaskFragment {

        public static final String TAG = EmailReportTask.class.getName();

        /**
         * Set in onPreExecute, then cancelled and cleared in onPostExecute.
         */
        public Toast progressToast;
        public String reportBody;
        /**
         * Set from appendDescription during doInBackground and read in onPostExecute; null means
         * no stream is attached.
         */
        public File attachment;

        public void onPreExecute() {
            Activity activity = getActivity();
            // Without an attached activity nothing is prepared, so no toast appears and
            // onPostExecute has nothing to cancel.
            if (activity == null) {
                return;
            }

            String report;
            // isInMultiWindowMode and isInPictureInPictureMode exist from API 24, so older devices
            // get a null report.
            if (Build.VERSION.SDK_INT >= 24) {
                StringBuilder builder = new StringBuilder();
                DeviceReport.appendBoolean(builder, "in multi-wnd mode", activity.isInMultiWindowMode());
                DeviceReport.appendBoolean(builder, "in pip mode", activity.isInPictureInPictureMode());
                report = builder.toString();
            } else {
                report = null;
            }

            // The toast is kept so that onPostExecute can cancel it once the body is ready.
            this.progressToast = CoroutineUtils.showToast(activity, R.string.loading, 1);
            this.reportBody = report;
        }

        @Override
        public Object doInBackground(Object[] args) {
            String body;
            BaseApplication app = BaseApplication.getInstance();
            // With no application instance the result is null; onPostExecute then sends nothing
            // and leaves this fragment attached.
            if (app != null) {
                String myResult;
                StringBuilder builder = new StringBuilder(1024);
                // The prompt is written both before and after the description; e.g. a description
                // "D\n" gives "Please describe the problem:\n\nD\n\nPlease describe the
                // problem:\n\n".
                String intro = "Please describe the problem:";
                builder.append(intro);
                builder.append("\n\n");
                // appendDescription writes into the same builder, and its return value becomes the
                // attachment that onPostExecute reads.
                this.attachment = appendDescription(app, builder);
                builder.append('\n');
                builder.append(intro);
                builder.append("\n\n");
                myResult = builder.toString();
                body = myResult;
            } else {
                body = null;
            }

            return body;
        }

        @Override
        public void onPostExecute(Object result) {
            String reportBody = (String) result;
            Toast toast = this.progressToast;
            if (toast != null) {
                toast.cancel();
                progressToast = null;
            }
            // A null body skips both the mail and the fragment removal.
            if (reportBody != null) {
                File attachment = this.attachment;
                Context context = this.getActivity();
                if (context != null) {
                    String subject = getSubject(context);
                    String[] recipients = getRecipients(context);
                    Uri uri = null;
                    try {
                        Intent intent = new Intent(Intent.ACTION_SEND);
                        intent.setType("message/rfc822");
                        intent.putExtra("android.intent.extra.EMAIL", recipients);
                        intent.putExtra("android.intent.extra.SUBJECT", subject);
                        intent.putExtra("android.intent.extra.TEXT", reportBody);
                        if (attachment != null) {
                            // e.g. the package com.example.app gives the authority
                            // com.example.app.FileProvider.
                            String authority = context.getPackageName() + ".FileProvider";
                            try {
                                uri = blFileProvider.forAuthority(context, authority).getUriForFile(attachment);
                            } catch (Exception e) {
                                // the mail is still sent, without a usable attachment
                            }
                            // If the lookup failed, uri is still null here, but the stream extra
                            // and the read-grant flag are set anyway.
                            intent.putExtra(Intent.EXTRA_STREAM, uri);
                            intent.addFlags(Intent.FLAG_GRANT_READ_URI_PERMISSION);
                        }
                        intent.addFlags(Intent.FLAG_ACTIVITY_NEW_TASK);
                        context.startActivity(Intent.createChooser(intent, context.getString(R.string.email_chooser_title)));
                    } catch (ActivityNotFoundException e) {
                        DialogFactory.show(this, context.getString(R.string.menu_send_report), context.getString(R.string.no_email_app), new ConfirmDialogFragment2());
                    }
                }
                // Removal runs whether the chooser opened or the dialog was shown, and it finds
                // the fragment by its own tag; without this step a finished task would stay in the
                // fragment manager.
                FragmentActivity activity = getActivity();
                String tag = getTag();
                if (activity != null) {
                    FragmentManager manager = activity.getSupportFragmentManager();
                    EmailReportTask existing = (EmailReportTask) manager.findFragmentByTag(tag);
                    if (existing != null) {
                        FragmentTransaction transaction = manager.beginTransaction();
                        transaction.remove(existing);
                        AppUtil.commitSafely(activity, transaction);
                    }
                }
            }
        }

        @Override
        public void startTask() {
            // Preparation runs on the caller's thread before the background work is handed to the
            // runner, so the toast and fields are in place first.
            onPreExecute();
            task.runner.execute(new Object[0]);
        }

        public abstract String[] getRecipients(Context context);

        public abstract String getSubject(Context context);

        /**
         * Called from doInBackground with the body builder; it returns the file to attach, or null
         * for none.
         */
        public abstract File appendDescription(Context context, StringBuilder builder);
    }

    public static final class LogLoadTask extends AsyncTaskFragment {

        /**
         * Argument key that selects the main log (true) or the background log (false).
         */
        public static final String ARG_KEY = LogLoadTask.class.getName() + ".ml";

        public String logText;
        /**
         * Defaults to true, so the main log is loaded when no argument is given.
         */
        public boolean mainLog;

        public LogLoadTask() {
            this.mainLog = true;
        }

        @Override
        public Object doInBackground(Object[] args) {
            // A missing target fragment or activity yields null; onPostExecute turns that into "",
            // and showLog then shows the empty message.
            LogFragmentBase myFragment = (LogFragmentBase) this.getTargetFragment();
            if (myFragment == null) {
                return null;
            }

            FragmentActivity activity = this.getActivity();
            if (activity == null) {
                return null;
            }

            String myResult;
            StringBuilder builder = new StringBuilder(1024);
            // The output looks like "main\n===========\n<log>===========", so the closing rule
            // follows the log text directly with no newline added. An empty log is replaced by the
            // empty_mesg text plus a newline.
            if (mainLog) {
                String mainLog = myFragment.getMainLog(activity);
                builder.append("main\n");
                builder.append("===========");
                builder.append('\n');
                if (TextUtils.isEmpty(mainLog)) {
                    builder.append(this.getString(R.string.empty_mesg));
                    builder.append('\n');
                } else {
                    builder.append(mainLog);
                }
            } else {
                String bgLog = myFragment.getBackgroundLog(activity);
                builder.append("bg\n");
                builder.append("===========");
                builder.append('\n');
                if (TextUtils.isEmpty(bgLog)) {
                    builder.append(this.getString(R.string.empty_mesg));
                    builder.append('\n');
                } else {
                    builder.append(bgLog);
                }
            }
            builder.append("===========");
            myResult = builder.toString();

            return myResult;
        }

        @Override
        public void onPostExecute(Object result) {
            String res;
            String str = (String) result;
            if (str != null) {
                res = str;
            } else {
                res = "";
            }
            // The text is cached so that a recreated page can show it again through showLog
            // without reloading.
            this.logText = res;
            showLog(res);
        }

        /**
         * There are three states: null shows the loading string, "" shows the empty message, and
         * any other text is shown and followed 300 ms later by the page's run(), which scrolls to
         * the bottom. Nothing happens when the target or its view is gone.
         */
        public final void showLog(String logText) {
            LogFragmentBase target = (LogFragmentBase) getTargetFragment();
            if (target != null) {
                TextView logView = target.logView;
                if (logView != null) {
                    if (logText == null) {
                        logView.setText(R.string.loading);
                    } else if (logText.length() == 0) {
                        target.logView.setText(R.string.empty_mesg);
                    } else {
                        target.logView.setText((CharSequence) logText);
                        target.scrollView.postDelayed(target, 300);
                    }
                }
            }

        }

        @Override
        public void startTask() {
            onPreExecute();
            task.runner.execute(new Object[0]);
        }

        public void onPreExecute() {
            // Clearing logText first makes showLog(null) show the loading string, and a page
            // recreated during the load also shows loading.
            this.logText = null;
            Bundle args = this.getArguments();
            if (args != null) {
                // The stored mainLog is the fallback when the key is absent.
                this.mainLog = args.getBoolean(ARG_KEY, this.mainLog);
            }
            showLog(null);
        }
    }

    /**
     * Page fragment that owns the log views; it is also the Runnable that LogLoadTask posts to
     * scroll to the end.
     */
    public static abstract class LogFragmentBase extends blBaseFrg implements Runnable {

        /**
         * This page's own argument key, read in onActivityCreated and copied to the task under
         * LogLoadTask.ARG_KEY.
         */
        public static final String STATE_KEY = LogFragmentBase.class.getName() + ".ml";

        public TextView logView;
        public NestedScrollView scrollView;

        @Override
        public void onActivityCreated(Bundle savedInstanceState) {
            super.onActivityCreated(savedInstanceState);
            Bundle args = this.getArguments();
            boolean ml = true;
            if (args != null) {
                ml = args.getBoolean(STATE_KEY, true);
            }
            // For example, a page tagged "x" gives the task tag "MyGetLogTaskFrg:x", so each distinct
            // page has its own task.
            String tag = "MyGetLogTaskFrg:" + this.getTag();
            // The task is looked up by tag in the parent fragment manager, so a recreated page
            // finds the task added earlier and reuses its text instead of adding a second one.
            FragmentManager manager = this.getParentFragmentManager();
            LogLoadTask fragment = (LogLoadTask) manager.findFragmentByTag(tag);
            if (fragment == null) {
                Bundle taskArgs = new Bundle();
                taskArgs.putBoolean(LogLoadTask.ARG_KEY, ml);
                fragment = new LogLoadTask();
                fragment.setArguments(taskArgs);
                // Through the target link the task reaches getMainLog, getBackgroundLog and the
                // views; -1 is passed as the request code.
                fragment.setTargetFragment(this, -1);
                FragmentTransaction transaction = manager.beginTransaction();
                transaction.add(fragment, tag);
                AppUtil.commitSafely(this.requireActivity(), transaction);
            } else {
                // If the task is still loading, logText is null and the page shows the loading
                // string.
                fragment.showLog(fragment.logText);
            }
        }

        @Override
        public View onCreateView(LayoutInflater inflater, ViewGroup container, Bundle savedInstanceState) {
            View inflate = inflater.inflate(R.layout.fragment_text_report, container, false);
            this.logView = (TextView) ViewUtils.findView(inflate, R.id.mesg_tv);
            this.scrollView = (NestedScrollView) ViewUtils.findView(inflate, R.id.scroll_sv);
            return inflate;
        }

        @Override
        public void onDestroyView() {
            super.onDestroyView();
            // Clearing the views makes showLog and run() skip this page once its view is gone.
            this.logView = null;
            this.scrollView = null;
        }

        @Override
        public void run() {
            NestedScrollView scrollView = this.scrollView;
            if (scrollView != null) {
                scrollView.fullScroll(View.FOCUS_DOWN);
            }
        }

        /**
         * Called from LogLoadTask.doInBackground with the task's activity; null or empty text
         * gives the empty message.
         */
        public abstract String getMainLog(Context context);

        public abstract String getBackgroundLog(Context context);
    }

    public static final class LogPagerAdapter extends PagerAdapterBase {

        public final BugReportUi owner;

        public LogPagerAdapter(BugReportUi owner, Activity activity, FragmentManager manager, LogFragmentBase page) {
            super(activity, manager);
            this.owner = owner;
        }

        @Override
        public int getCount() {
            // Throws NullPointerException if no owner was given; otherwise the count is always
            // exactly one page.
            Objects.requireNonNull(this.owner);
            return 1;
        }

        /** The one page: the main log. */
        @Override
        public Fragment getItem(int position) {
            // position is ignored, and each call creates a new provider fragment.
            return new AppLogWnd.LogTextProvider();
        }
    }
}
