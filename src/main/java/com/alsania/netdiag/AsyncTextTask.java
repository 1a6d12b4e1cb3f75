/*
 * Base class for tasks that write text into one TextView, including from other threads. start
 * clears the view and stamps it with a time-based tag before running the task. AppendTextRunnable
 * appends only while the view still carries that tag, so output from an earlier run stops once
 * start is called again.
 */
package com.alsania.netdiag;

import android.widget.TextView;

/**
 * 异步TextView操作
 */
public abstract class AsyncTextTask {
    TextView textView;

    public AsyncTextTask(TextView plainTextView) {
        textView = plainTextView;
    }

    String tag;

    public void start() {
        textView.setText("");
        tag = "" + System.currentTimeMillis();
        textView.setTag(tag);
        if (this instanceof NetworkDiagnosisTask) {
            //注意特殊的设计见NetworkDiagnosisTask
            getTask().run();
        } else {
            new Thread(getTask()).start();
        }
    }

    public abstract Runnable getTask();

    /**
     * 可以被其他线程使用的文字追加工具
     */
    public class AppendTextRunnable implements Runnable {
        String text;

        public AppendTextRunnable(String text) {
            super();
            this.text = text;
        }

        @Override
        public void run() {
            // A tag mismatch means a newer start has claimed the view, so stale text from the
            // older run is dropped.
            if (textView != null && textView.getTag().equals(tag)) {
                textView.append(text);
                textView.requestFocus();
            }
        }
    }
}
