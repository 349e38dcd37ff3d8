/*
 * Adds a definition picker and a share button to a media controller and keeps title and bottom bar
 * visibility in step with full-screen state. Callers fill the list with addDefinition and mark the
 * active entry with setCurrentDefinition or selectDefinition. Tapping the definition button opens
 * a popup listing the other entries. Picking one dismisses the popup, sends its URL to
 * MoreControlListener and relabels the button. Share taps and full-screen changes also go to that
 * listener, so without one, taps on the popup, share or screen change do nothing beyond the popup
 * closing.
 */
package com.dorvetec;

import android.content.Context;
import android.graphics.Color;
import android.graphics.drawable.ColorDrawable;
import android.util.AttributeSet;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.LinearLayout;
import android.widget.PopupWindow;
import android.widget.TextView;

import com.lanvelor.recorder.R;

import java.util.ArrayList;
import java.util.List;

public class UniversalMediaOnLineController extends UniversalMediaController {

    private Context context;

    public UniversalMediaOnLineController(Context context, AttributeSet attrs) {
        super(context, attrs);
        setupViews();
    }

    public UniversalMediaOnLineController(Context context) {
        super(context);
        setupViews();
    }

    /**
     * Starts in the embedded layout, with the title hidden and the bottom bar kept, matching the
     * non-full-screen branch of hide and onFullScreenChanged.
     */
    private void setupViews() {
        setConfigShowTitle(false);
        setConfigShowKeepBottomBar(true);
        setDefinitionShow(true);
        definitions = new ArrayList<>();
        definitionButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // With fewer than two definitions the popup would be empty, because it leaves out
                // the current entry.
                if (currentDefinition != null && definitions != null && definitions.size() > 1) {
                    showDefinitionPopup(v);
                }
            }
        });


        shareButton.setVisibility(View.VISIBLE);
        shareButton.setOnClickListener(new OnClickListener() {
            @Override
            public void onClick(View v) {
                // Shares the URL of the current definition, so nothing happens until one is set.
                if(controlListener != null && currentDefinition != null){
                    controlListener.share(currentDefinition.url);
                }
            }
        });

    }

    @Override
    public void hide() {
        // Only full-screen mode calls super.hide. Otherwise the method just restores the embedded
        // configuration and returns, so the controller is not hidden there.
        if (isFullScreen()) {
            setConfigShowTitle(true);
            setConfigShowKeepBottomBar(false);
            super.hide();
        } else {
            setConfigShowTitle(false);
            setConfigShowKeepBottomBar(true);
        }
    }

    @Override
    protected void onFullScreenChanged(boolean isFullScreen) {
        // Uses the same visibility pairs as hide, then tells the listener about the new mode.
        if (!isFullScreen) {
            setConfigShowTitle(false);
            setConfigShowKeepBottomBar(true);
        } else {
            setConfigShowTitle(true);
            setConfigShowKeepBottomBar(false);
        }
        if (controlListener != null) {
            controlListener.changeScreen(isFullScreen);
        }

    }
    public void resetController(){
        reset();
    }

    //**************************************definition*********************************************//
    private PopupWindow definitionPopup;
    private List<Definition> definitions;
    private Definition currentDefinition;

    /**
     * Builds a new popup on each open, one row per definition except the current one.
     */
    private void showDefinitionPopup(View v) {
        LinearLayout layout = new LinearLayout(getContext());
        layout.setOrientation(LinearLayout.VERTICAL);
        layout.setLayoutParams(new ViewGroup.LayoutParams(ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT));
        layout.setBackground(getContext().getResources().getDrawable(R.drawable.shape_definition_popupwindow));
        for (int i = 0; i < definitions.size(); i++) {
            // Matches by name, so every entry sharing the current name is skipped. For example,
            // with SD, HD and FHD and HD current, the rows are SD and FHD. Names must be non-null.
            if (definitions.get(i).name.equals(currentDefinition.name)) {
                continue;
            }
            final TextView textView = new TextView(getContext());
            LinearLayout.LayoutParams layoutParams = new LinearLayout.LayoutParams(LinearLayout.LayoutParams.WRAP_CONTENT, LinearLayout.LayoutParams.WRAP_CONTENT);
            int padding = getContext().getResources().getDimensionPixelOffset(R.dimen.definition_btn_margin_left_right_top);
            textView.setPadding(padding, padding, padding,
                    getContext().getResources().getDimensionPixelOffset(R.dimen.definition_btn_margin_bottom));
            textView.setLayoutParams(layoutParams);
            textView.setGravity(Gravity.CENTER);
            textView.setText(definitions.get(i).name);
            textView.setTextColor(Color.parseColor("#a3a3a3"));
            textView.setTextSize(11);
            // The loop variable cannot be used inside the listener, so the index is copied into a
            // final local.
            final int index = i;
            textView.setOnClickListener(new OnClickListener() {
                @Override
                public void onClick(View v) {
                    if (definitionPopup != null && definitionPopup.isShowing()) {
                        definitionPopup.dismiss();
                    }

                    if (controlListener != null) {
                        controlListener.changeDefinition(definitions.get(index).url);
                        // The label and currentDefinition change only when a listener exists, and
                        // only after it has been given the URL.
                        selectDefinition(definitions.get(index).url);
                    }
                }
            });
            layout.addView(textView);
        }
        definitionPopup = new PopupWindow(layout, ViewGroup.LayoutParams.WRAP_CONTENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        // Measuring with unspecified specs fills in the measured height used for the vertical
        // offset below.
        definitionPopup.getContentView().measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);
        layout.measure(MeasureSpec.UNSPECIFIED, MeasureSpec.UNSPECIFIED);


        // Sets a background drawable on the focusable popup so a touch outside it can dismiss it.
        definitionPopup.setBackgroundDrawable(new ColorDrawable());
        definitionPopup.setFocusable(true);

        int defBtnW = v.getWidth();
        int barHeight = (int) getContext().getResources().getDimension(R.dimen.media_controller_bar_height);
        // Moves the popup left by half the button width and up by the bar height plus its own
        // height. With a 80px button, 48px bar and 120px popup, the offsets are (-40, -168).
        definitionPopup.showAsDropDown(v,
                -(defBtnW / 2),
                -(barHeight + definitionPopup.getContentView().getMeasuredHeight()));
    }

    /**
     * Pairs the label shown in the popup and on the button with the URL handed to the listener.
     */
    public static class Definition {
        public String name;

        public String url;

        public Definition(String name, String url) {
            this.name = name;
            this.url = url;
        }
    }

    public Definition getCurrentDefinition() {
        return currentDefinition;
    }

    public void setCurrentDefinition(Definition currentDefinition) {
        this.currentDefinition = currentDefinition;
    }

    /**
     * Keeps duplicates, and each one gets its own popup row unless its name matches the current
     * one.
     */
    public void addDefinition(Definition definition) {
        if (definitions == null) {
            definitions = new ArrayList<>();
        }
        definitions.add(definition);
    }

    /**
     * Takes the first entry whose URL matches. If none matches, the label and current definition
     * stay as they were. The url must be non-null.
     */
    public void selectDefinition(String url) {
        if (definitions.size() > 0) {
            for (Definition definition : definitions) {
                if (url.equals(definition.url)) {
                    definitionButton.setText(definition.name);
                    currentDefinition = definition;
                    return;
                }
            }
        }
    }

    public interface MoreControlListener {
        void changeScreen(boolean isFullScreen);

        void changeDefinition(String url);

        void share(String url);
    }

    public MoreControlListener controlListener;

    public void setMoreControlFunctionListener(MoreControlListener listener) {
        controlListener = listener;
    }
}
