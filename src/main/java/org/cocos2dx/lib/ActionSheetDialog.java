/*
 * Builds a dialog anchored to the bottom of the screen out of plain views. builder() creates the
 * sheet, its item column and the cancel control; addSheetItem() appends rows to that column, and
 * show() displays the dialog. builder() must run before any other call, because dialog and
 * itemLayout are only created there. Every click dismisses the dialog before handing on to a
 * listener.
 */
package org.cocos2dx.lib;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Color;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.view.Window;
import android.widget.LinearLayout;
import android.widget.TextView;

/**
 * A sheet at the bottom of the screen: its items in their colour, above a cancel control.
 */
public class ActionSheetDialog {
    public enum SheetItemColor {
        /**
         * A packed ARGB int, passed as it is to TextView.setTextColor.
         */
        Blue(0xFF037BFF);

        private final int color;

        SheetItemColor(int color) {
            this.color = color;
        }
    }

    public interface OnSheetItemClickListener {
        void onClick(int which);
    }

    private final Context context;
    private Dialog dialog;
    private LinearLayout itemLayout;
    /**
     * May stay null, in which case the cancel control only dismisses the dialog.
     */
    private View.OnClickListener cancelListener;

    public ActionSheetDialog(Context context) {
        this.context = context;
    }

    public ActionSheetDialog builder() {
        LinearLayout sheet = new LinearLayout(context);
        sheet.setOrientation(LinearLayout.VERTICAL);
        sheet.setBackgroundColor(Color.WHITE);
        itemLayout = new LinearLayout(context);
        itemLayout.setOrientation(LinearLayout.VERTICAL);
        // Items go into itemLayout, which sits above the cancel control, so cancel stays last
        // however many items are added later.
        sheet.addView(itemLayout);
        sheet.addView(newItem("取消", Color.DKGRAY, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                // The field is read at click time, so setOnClickListener works before or after
                // builder(); dismissing by back press or an outside touch never reaches it.
                if (cancelListener != null) {
                    cancelListener.onClick(view);
                }
            }
        }));

        dialog = new Dialog(context);
        dialog.requestWindowFeature(Window.FEATURE_NO_TITLE);
        dialog.setContentView(sheet);
        Window window = dialog.getWindow();
        window.setGravity(Gravity.BOTTOM);
        window.setLayout(ViewGroup.LayoutParams.MATCH_PARENT, ViewGroup.LayoutParams.WRAP_CONTENT);
        return this;
    }

    public ActionSheetDialog setCancelable(boolean cancel) {
        dialog.setCancelable(cancel);
        return this;
    }

    public ActionSheetDialog setCanceledOnTouchOutside(boolean cancel) {
        dialog.setCanceledOnTouchOutside(cancel);
        return this;
    }

    /**
     * The listener gets the item's position, 0 for the first.
     */
    public ActionSheetDialog addSheetItem(String strItem, SheetItemColor color, final OnSheetItemClickListener listener) {
        // The index is taken before the row is added: the first item sees 0 children and the third
        // sees 2. The cancel control lives outside itemLayout and is never counted.
        final int which = itemLayout.getChildCount();
        itemLayout.addView(newItem(strItem, color.color, new View.OnClickListener() {
            @Override
            public void onClick(View view) {
                dialog.dismiss();
                listener.onClick(which);
            }
        }));
        return this;
    }

    /**
     * Called when the cancel control is clicked.
     */
    public void setOnClickListener(View.OnClickListener listener) {
        cancelListener = listener;
    }

    public void show() {
        dialog.show();
    }

    private TextView newItem(String text, int color, View.OnClickListener listener) {
        TextView item = new TextView(context);
        item.setText(text);
        item.setTextColor(color);
        // setTextSize(float) is in scaled pixels, while the padding below is in raw pixels.
        item.setTextSize(18);
        item.setGravity(Gravity.CENTER);
        item.setPadding(0, 30, 0, 30);
        item.setOnClickListener(listener);
        return item;
    }
}
