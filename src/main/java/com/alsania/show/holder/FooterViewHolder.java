/*
 * Shows the footer row of a list in one of three load states by switching the visibility and text
 * of a progress bar and a status label.
 */
package com.alsania.show.holder;

import android.view.View;
import android.widget.ProgressBar;
import android.widget.TextView;

import androidx.recyclerview.widget.RecyclerView;

import com.jumei.ui.R;

public class FooterViewHolder extends RecyclerView.ViewHolder {
    private ProgressBar progressBar;
    private TextView statusText;

    public FooterViewHolder(View itemView) {
        super(itemView);
        progressBar = (ProgressBar) itemView.findViewById(R.id.progress_bar);
        statusText = (TextView) itemView.findViewById(R.id.text_view);
    }

    /**
     * The state codes are 1 for hidden, 2 for loading and 0 for no more data. Any other value
     * changes nothing, so a recycled holder keeps whatever state it showed last.
     */
    public void setLoadState(int state) {
        switch (state) {
            case 1: // hidden
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.GONE);
                break;
            case 2: // loading
                progressBar.setVisibility(View.VISIBLE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.now_upload);
                break;
            case 0: // no more data
                progressBar.setVisibility(View.GONE);
                statusText.setVisibility(View.VISIBLE);
                statusText.setText(R.string.not_have_more);
                break;
        }
    }
}
