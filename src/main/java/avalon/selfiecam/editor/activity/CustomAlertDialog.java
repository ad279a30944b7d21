/*
 * Dialog that shows a title, a message and one or two text buttons, with layout and styling taken
 * from values set through its setters before it is shown. onCreate inflates the bluralert_dialog
 * layout, sizes the window and buttons as fractions of screenWidth, fills in default sizes and
 * texts where none were given, and wires the buttons to onClick. A click empties the container,
 * calls the listener's onOk or onCancel, then releases references and dismisses.
 */
package avalon.selfiecam.editor.activity;

import android.app.Dialog;
import android.content.Context;
import android.graphics.Typeface;
import android.os.Bundle;
import android.util.TypedValue;
import android.view.View;
import android.view.WindowManager;
import android.widget.RelativeLayout;
import android.widget.TextView;

import avalon.selfiecam.dslrselficamera.R;

public class CustomAlertDialog extends Dialog implements android.view.View.OnClickListener
{
    /**
     * Empty button texts and zero text sizes act as "use the default" markers that onCreate
     * checks; the tags "ok" and "cancel" tell onClick which button was pressed.
     */
    public CustomAlertDialog(Context context, int themeResId)
    {
        super(context, themeResId);
        cancelText = "";
        okText = "";
        listener = null;
        titleTextSize = 0.0F;
        messageTextSize = 0.0F;
        okTextSize = 0.0F;
        cancelTextSize = 0.0F;
        okTag = "ok";
        cancelTag = "cancel";
        this.context = context;
    }

    /**
     * The setters only store values; onCreate reads them when the dialog is first shown, so they
     * must be called before show().
     */
    public void setTitleTextSize(float size)
    {
        titleTextSize = size;
    }

    public void setScreenWidth(int width)
    {
        screenWidth = width;
    }

    public void setDialogTitle(String text)
    {
        title = text;
    }

    public void setShowCancel(boolean show)
    {
        showCancel = show;
    }

    public boolean hasCancelButton()
    {
        return showCancel;
    }

    public String getTitle()
    {
        return title;
    }

    public void setMessageTextSize(float size)
    {
        messageTextSize = size;
    }

    public void setExtraMargin(int margin)
    {
        extraMargin = margin;
    }

    public void setMessage(String text)
    {
        message = text;
    }

    public String getMessage()
    {
        return message;
    }

    public void setBackgroundRes(int resId)
    {
        backgroundRes = resId;
    }

    public String getCancelText()
    {
        return cancelText;
    }

    public void setTextColor(int color)
    {
        textColor = color;
    }

    public String getOkText()
    {
        return okText;
    }

    public void setTitleColor(int color)
    {
        titleColor = color;
    }

    public int getTextColor()
    {
        return textColor;
    }

    public int getTitleColor()
    {
        return titleColor;
    }

    public float getTitleTextSize()
    {
        return titleTextSize;
    }

    public float getMessageTextSize()
    {
        return messageTextSize;
    }

    public int getHeight()
    {
        return height;
    }

    public int getWidth()
    {
        return width;
    }

    public float getOkTextSize()
    {
        return okTextSize;
    }

    public float getCancelTextSize()
    {
        return cancelTextSize;
    }

    /**
     * Drops the context and container references and removes the container's child views before
     * dismissing; any exception along the way is swallowed, so it can run on a dialog that is
     * already torn down.
     */
    public void clearAndDismiss()
    {
        try
        {
            if(context != null)
                context = null;
            if(container != null)
            {
                container.removeAllViews();
                container = null;
            }
            dismiss();
        }
        catch(Exception exception) { }
    }

    /**
     * Dispatches by view tag, so every view routed here must carry one. The container is emptied
     * and its background cleared first, then the listener is told, then clearAndDismiss releases
     * references.
     */
    public void onClick(View view)
    {
        if(view.getTag().toString().equals(okTag))
        {
            if(container != null)
            {
                container.removeAllViews();
                container.setBackgroundResource(0);
            }
            listener.onOk();
            clearAndDismiss();
        }
        if(view.getTag().toString().equals(cancelTag))
        {
            if(container != null)
            {
                container.removeAllViews();
                container.setBackgroundResource(0);
            }
            listener.onCancel();
            clearAndDismiss();
        }
    }

    protected void onCreate(Bundle bundle)
    {
        super.onCreate(bundle);
        setContentView(R.layout.bluralert_dialog);
        // A height or width of 0 means not set. The height then wraps its content and the
        // width becomes 85% of screenWidth, for example 612 px on 720.
        if(getHeight() == 0)
            getWindow().getAttributes().height = WindowManager.LayoutParams.WRAP_CONTENT;
        else
            getWindow().getAttributes().height = getHeight();
        if(getWidth() == 0)
            getWindow().getAttributes().width = (int)(0.84999999999999997D * (double)screenWidth);
        else
            getWindow().getAttributes().width = getWidth();
        // With no listener set, the context passed to the constructor must implement
        // AlertDialogListener, or this cast throws ClassCastException.
        if(listener == null)
            listener = (AlertDialogListener)context;
        // The Roboto regular font is loaded from the app's assets and applied to the title,
        // message and buttons.
        Typeface typeface = Typeface.createFromAsset(context.getAssets(), "fonts/Roboto-Regular.ttf");
        container = (RelativeLayout)findViewById(R.id.alertDialogContainer);
        container.setBackgroundResource(backgroundRes);
        TextView textview = (TextView)findViewById(R.id.alertTitle);
        textview.setTextColor(getTitleColor());
        textview.setTypeface(typeface);
        // Title size defaults to 26.5 dip when none was set.
        if(getTitleTextSize() == 0.0F)
            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 26.5F);
        else
            textview.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getTitleTextSize());
        textview.setText(getTitle());
        TextView textview1 = (TextView)findViewById(R.id.alertMessage);
        textview1.setTypeface(typeface);
        // Side padding is 2% of screenWidth, for example 14 px on 720.
        textview1.setPadding((int)(0.02F * (float)screenWidth), 0, (int)(0.02F * (float)screenWidth), 0);
        textview1.setTextColor(getTextColor());
        if(getMessageTextSize() == 0.0F)
            textview1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 18F);
        else
            textview1.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getMessageTextSize());
        textview1.setText(getMessage());
        android.widget.RelativeLayout.LayoutParams layoutparams = new android.widget.RelativeLayout.LayoutParams(RelativeLayout.LayoutParams.MATCH_PARENT, RelativeLayout.LayoutParams.WRAP_CONTENT);
        // The button row sits below the message. Its top margin is one forty-fifth of the
        // screen width, for example 16 px on 720.
        layoutparams.addRule(RelativeLayout.BELOW, textview1.getId());
        layoutparams.topMargin = screenWidth / 45;
        ((RelativeLayout)findViewById(R.id.bottomAlert)).setLayoutParams(layoutparams);
        // With a cancel button, OK takes the left half of the 85% width, (int)(720 × 0.85) / 2 =
        // 306 px on 720, and is screenWidth / 9 = 80 px tall; alone it spans the full 612 px.
        if(hasCancelButton())
        {
            okParams = new android.widget.RelativeLayout.LayoutParams((int)((double)screenWidth * 0.84999999999999997D) / 2, screenWidth / 9);
            okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            okParams.addRule(RelativeLayout.ALIGN_PARENT_LEFT);
        } else
        {
            okParams = new android.widget.RelativeLayout.LayoutParams((int)((double)screenWidth * 0.84999999999999997D), screenWidth / 9);
            okParams.addRule(RelativeLayout.CENTER_IN_PARENT);
        }
        if(hasCancelButton())
        {
            cancelParams = new android.widget.RelativeLayout.LayoutParams((int)((double)screenWidth * 0.84999999999999997D) / 2, screenWidth / 9);
            cancelParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            // Cancel mirrors OK on the right half, with the same size.
            cancelParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
            cancelButton = (TextView)findViewById(R.id.alertCancel);
            cancelButton.setTextColor(getTextColor());
            cancelButton.setTypeface(typeface);
            // Cancel text size defaults to 15.5 dip.
            if(getCancelTextSize() == 0.0F)
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.5F);
            else
                cancelButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getCancelTextSize());
            cancelButton.setVisibility(View.VISIBLE);
            cancelButton.setLayoutParams(cancelParams);
            cancelButton.setTag(cancelTag);
            // An empty cancelText falls back to the cancelDialog string resource.
            if(cancelText.isEmpty())
                cancelButton.setText(context.getResources().getString(R.string.cancelDialog));
            else
                cancelButton.setText(getCancelText());
            cancelButton.setOnClickListener(this);
            // The divider between the buttons is 3 px wide and screenWidth / 15 tall, 48 px on
            // 720, centred in the button row.
            dividerParams = new android.widget.RelativeLayout.LayoutParams(3, screenWidth / 15);
            dividerParams.addRule(RelativeLayout.CENTER_IN_PARENT);
            divider = findViewById(R.id.divider1);
            divider.setVisibility(View.VISIBLE);
            divider.setLayoutParams(dividerParams);
        }
        okButton = (TextView)findViewById(R.id.alertOK);
        if(getCancelTextSize() == 0.0F)
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15.5F);
        else
            okButton.setTextSize(TypedValue.COMPLEX_UNIT_DIP, getOkTextSize());
        okButton.setTextColor(getTextColor());
        okButton.setTypeface(typeface);
        okButton.setTag(okTag);
        okButton.setLayoutParams(okParams);
        // An empty okText falls back to the okDialog string resource.
        if(okText.isEmpty())
            okButton.setText(context.getResources().getString(R.string.okDialog));
        else
            okButton.setText(getOkText());
        okButton.setOnClickListener(this);
    }

    String title;
    String message;
    /**
     * Screen width in pixels; every size in onCreate is a fraction of it, so with it unset the
     * default width and button widths come out zero.
     */
    int screenWidth;
    int backgroundRes;
    RelativeLayout container;
    String cancelText;
    String okText;
    int textColor;
    int titleColor;
    Context context;
    boolean showCancel;
    int height;
    int width;
    int extraMargin;
    TextView okButton;
    RelativeLayout.LayoutParams okParams;
    TextView cancelButton;
    RelativeLayout.LayoutParams cancelParams;
    RelativeLayout.LayoutParams dividerParams;
    View divider;
    /**
     * Receiver of OK and cancel clicks; when still null at onCreate it is taken from the context.
     */
    AlertDialogListener listener;
    float titleTextSize;
    float messageTextSize;
    float okTextSize;
    float cancelTextSize;
    /**
     * Tags put on the OK and cancel buttons; onClick compares the clicked view's tag with them.
     */
    String okTag;
    String cancelTag;
}
