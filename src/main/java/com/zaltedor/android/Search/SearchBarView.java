package com.zaltedor.android.Search;

import android.content.Context;
import android.text.Editable;
import android.text.TextWatcher;
import android.util.AttributeSet;
import android.view.KeyEvent;
import android.view.LayoutInflater;
import android.view.View;
import android.view.inputmethod.EditorInfo;
import android.widget.EditText;
import android.widget.ImageView;
import android.widget.LinearLayout;

import com.zaltedor.android.R;

/**
 * Search bar: the text field search_edit, a clear button (mCancelBtn) and, in this layout, the
 * mic_btn and barcode_scan_btn buttons that the screen wires. It tells its listener when the field
 * gets focus (onPrepareSearch), on each text change, when the keyboard's search key is pressed
 * (getKeywords) and when the text is cleared (onCancel).
 */
public class SearchBarView extends LinearLayout {

    public interface OnSearchBarStateChangedListener {
        void onPrepareSearch(EditText searchEdit);

        String getKeywords(String keywords);

        void onCancel(EditText searchEdit);

        void onTextChanged(CharSequence text, int start, int before, int count);
    }

    public static class SimpleSearchBarStateChangedListener implements OnSearchBarStateChangedListener {
        @Override
        public void onPrepareSearch(EditText searchEdit) {
        }

        @Override
        public String getKeywords(String keywords) {
            return keywords;
        }

        @Override
        public void onCancel(EditText searchEdit) {
        }

        @Override
        public void onTextChanged(CharSequence text, int start, int before, int count) {
        }
    }

    public ImageView mCancelBtn;
    protected EditText mSearchEdit;
    private OnSearchBarStateChangedListener mListener;

    public SearchBarView(Context context, AttributeSet attrs) {
        this(context, attrs, R.layout.search_bar_view);
    }

    protected SearchBarView(Context context, AttributeSet attrs, int layout) {
        super(context, attrs);
        LayoutInflater.from(context).inflate(layout, this, true);
        mSearchEdit = (EditText) findViewById(R.id.search_edit);
        mCancelBtn = (ImageView) findViewById(R.id.search_clear_btn);
        mCancelBtn.setVisibility(View.GONE);
        mCancelBtn.setOnClickListener(v -> {
            mSearchEdit.setText("");
            if (mListener != null) {
                mListener.onCancel(mSearchEdit);
            }
        });
        mSearchEdit.setOnFocusChangeListener((v, hasFocus) -> {
            if (hasFocus && mListener != null) {
                mListener.onPrepareSearch(mSearchEdit);
            }
        });
        mSearchEdit.setOnEditorActionListener((v, actionId, event) -> {
            if (actionId == EditorInfo.IME_ACTION_SEARCH
                    || (event != null && event.getKeyCode() == KeyEvent.KEYCODE_ENTER && event.getAction() == KeyEvent.ACTION_DOWN)) {
                if (mListener != null) {
                    mListener.getKeywords(mSearchEdit.getText().toString());
                }
                return true;
            }
            return false;
        });
        mSearchEdit.addTextChangedListener(new TextWatcher() {
            @Override
            public void beforeTextChanged(CharSequence s, int start, int count, int after) {
            }

            @Override
            public void onTextChanged(CharSequence s, int start, int before, int count) {
                mCancelBtn.setVisibility(s.length() > 0 ? View.VISIBLE : View.GONE);
                if (mListener != null) {
                    mListener.onTextChanged(s, start, before, count);
                }
            }

            @Override
            public void afterTextChanged(Editable s) {
            }
        });
    }

    public void setOnSearchBarStateChnagedListener(OnSearchBarStateChangedListener listener) {
        mListener = listener;
    }
}
