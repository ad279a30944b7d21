/*
 * Opens or closes a settings panel on each click. Opening builds a vertical LinearLayout in code,
 * right-aligned below the top images container and half the screen wide. It holds horizontal rows
 * pairing a label with a CheckBox for exposure, preview, insta size and power-button capture, plus
 * a label-only HD row. The exposure, preview and HD rows are added to the panel, which is then
 * added to the activity's main parent. Every view and layout params object is kept in activity
 * fields, and each row listener receives this listener rather than the activity. Closing empties
 * the panel, removes it and clears the field.
 */
package avalon.selfiecam.overgram.camera;

import android.util.Log;
import android.util.TypedValue;
import android.view.Gravity;
import android.view.View;
import android.view.ViewGroup;
import android.widget.CheckBox;
import android.widget.LinearLayout;
import android.widget.RelativeLayout;
import android.widget.TextView;

import avalon.selfiecam.dslrselficamera.R;

/**
 *
 * Implementation of {@link View.OnClickListener}
 * to toggle the Overlay Container with Settings
 *
 *
 */
class SettingsPanelToggleListener implements View.OnClickListener {

  /** Controller Activity */
  final DCCameraActivity activity;

  /**
   * Constructor
   * @param activity
   *
   */
  SettingsPanelToggleListener(DCCameraActivity activity) {

    // Every view this listener builds is stored on this activity rather than in the listener.
    this.activity = activity;
  }

  /**
   * settingsOpen is flipped first, so the branch below follows the new state: a click while closed
   * opens, a click while open closes.
   */
  @Override
  public void onClick(View v) {

    // Toggle Panel
    activity.settingsOpen = !activity.settingsOpen;

    // Open Camera Overlay Panel on Top Right Corner
    if (activity.settingsOpen) {

      // Initialise Feature flags to false
      activity.exposureShown = false;
      // The three shown flags are cleared on every open, before any row exists.
      activity.instaShown = false;
      activity.powerShown = false;

      // Initialise Overlay UI
      activity.settingsContainer = new LinearLayout(activity.getApplicationContext());
      activity.settingsContainer.setId(3162);
      activity.settingsContainer.setOrientation(LinearLayout.VERTICAL);
      activity.settingsContainer.setBackgroundColor(activity.getResources().getColor(R.color.grayBG));

      // Layout Params for Overlay Container
      activity.overlayLayoutParams = new RelativeLayout.LayoutParams(
          activity.screenWidth/2, ViewGroup.LayoutParams.WRAP_CONTENT);

      // Add Overlay Container just below the top container
      activity.overlayLayoutParams.addRule(RelativeLayout.BELOW, activity.topImagesContainer.getId());
      // Positioning needs topImagesContainer to be non-null; the top margin is topMarginPx, the
      // same top margin the rows take.
      activity.overlayLayoutParams.addRule(RelativeLayout.ALIGN_PARENT_RIGHT);
      activity.overlayLayoutParams.topMargin=activity.topMarginPx;
      activity.settingsContainer.setLayoutParams(activity.overlayLayoutParams);

      activity.topRowContainer = new LinearLayout(activity.getApplicationContext());
      activity.topRowContainer.setTag(activity.expSwitchTag);
      activity.topRowContainer.setOrientation(LinearLayout.HORIZONTAL);
      // Rows are a tenth of the screen width high; on a 1080 px wide screen that is 108 px, and
      // the panel is 540 px wide.
      activity.rowLayoutParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, activity.screenWidth/10);
      // This single params object is shared by the exposure, preview and insta rows, so changing
      // it affects all three.
      activity.rowLayoutParams.topMargin=activity.topMarginPx;

      // Overlay UI for Exposure Settings
      activity.moreParams = new LinearLayout.LayoutParams((int)(activity.screenWidth*0.3),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // Labels take 30 percent of the screen width, 324 px on a 1080 px screen.
      activity.labelTextOne = new TextView(activity.getApplicationContext());
      activity.labelTextOne.setLayoutParams(activity.moreParams);
      activity.labelTextOne.setTextColor(activity.getResources().getColor(R.color.linearBGColor));
      activity.labelTextOne.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
      activity.labelTextOne.setText("Exposure");
      activity.labelTextOne.setGravity(Gravity.CENTER_HORIZONTAL);
      activity.topRowContainer.setLayoutParams(activity.rowLayoutParams);
      activity.topRowContainer.addView(activity.labelTextOne);

      // All four checkboxes share this object: 15 percent of the screen wide with a 5 percent left
      // margin, 162 and 54 px on a 1080 px screen.
      activity.imageLayoutParams = new LinearLayout.LayoutParams((int)(activity.screenWidth*0.15),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      activity.imageLayoutParams.leftMargin = (int)(activity.screenWidth*0.05);
      activity.exposureCheckBox = new CheckBox(activity.getApplicationContext());
      // Exposure starts from activity.exposureOn, not from shared preferences.
      activity.exposureCheckBox.setChecked(activity.exposureOn);
      activity.exposureCheckBox.setLayoutParams(activity.imageLayoutParams);
      activity.exposureCheckBox.setButtonDrawable(R.drawable.checkbox_drawable);
      activity.topRowContainer.addView(activity.exposureCheckBox);
      // The row and its checkbox get separate listeners, so a tap on the row and a change of the
      // box are handled apart.
      activity.topRowContainer.setOnClickListener(new ExposureToggleClickListener(this));
      activity.exposureCheckBox.setOnCheckedChangeListener(new ExposureCheckedChangeListener(this));
      activity.settingsContainer.addView(activity.topRowContainer);

      // Overlay UI for Preview Settings
      activity.middleRowContainer = new LinearLayout(activity.getApplicationContext());
      activity.middleRowContainer.setOrientation(LinearLayout.HORIZONTAL);
      activity.middleRowContainer.setTag(activity.previewSwitchTag);
      // moreParams is reassigned per row, so the field ends up holding the HD label's params.
      activity.moreParams = new LinearLayout.LayoutParams((int)(activity.screenWidth*0.3),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      activity.labelTextTwo = new TextView(activity.getApplicationContext());
      activity.labelTextTwo.setLayoutParams(activity.moreParams);
      activity.labelTextTwo.setTextColor(activity.getResources().getColor
          (R.color.linearBGColor));
      activity.labelTextTwo.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
      activity.labelTextTwo.setText("Preview");
      activity.labelTextTwo.setGravity(Gravity.CENTER);
      activity.middleRowContainer.setLayoutParams(activity.rowLayoutParams);
      activity.middleRowContainer.addView(activity.labelTextTwo);
      activity.previewCheckBox = new CheckBox(activity.getApplicationContext());

      // Restore Preview setting from shared preferences
      if (activity.sharedPrefs != null) {

        // The preview row reads PREVIEW_ON from shared preferences, defaulting to true; with no
        // preferences object the box keeps a new CheckBox's unchecked state.
        if (activity.sharedPrefs.getBoolean("PREVIEW_ON", true)) {

          activity.previewCheckBox.setChecked(true);
        } else {

          activity.previewCheckBox.setChecked(false);
        }
      }

      activity.previewCheckBox.setButtonDrawable(R.drawable.checkbox_drawable);
      // The checkbox carries the same previewSwitchTag as its row.
      activity.previewCheckBox.setTag(activity.previewSwitchTag);
      activity.previewCheckBox.setLayoutParams(activity.imageLayoutParams);
      activity.middleRowContainer.addView(activity.previewCheckBox);
      activity.middleRowContainer.setOnClickListener(new PreviewButtonClickListener(this));
      activity.previewCheckBox.setOnCheckedChangeListener(new PreviewCheckedChangeListener(this));

      activity.settingsContainer.addView(activity.middleRowContainer);

      // Overlay UI for Insta Settings
      activity.sideContainer = new LinearLayout(activity.getApplicationContext());
      activity.sideContainer.setOrientation(LinearLayout.HORIZONTAL);
      activity.sideContainer.setTag(activity.instaSwitchTag);
      activity.moreParams = new LinearLayout.LayoutParams((int)(activity.screenWidth*0.3),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      activity.labelTextFour = new TextView(activity.getApplicationContext());
      activity.labelTextFour.setLayoutParams(activity.moreParams);
      activity.labelTextFour.setTextColor(activity.getResources().getColor(R.color.linearBGColor));
      activity.labelTextFour.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
      activity.labelTextFour.setText("Insta Size");
      activity.labelTextFour.setGravity(Gravity.CENTER);
      activity.sideContainer.setLayoutParams(activity.rowLayoutParams);
      activity.instaCheckBox = new CheckBox(activity.getApplicationContext());
      // Insta size starts from activity.instaOn.
      activity.instaCheckBox.setChecked(activity.instaOn);
      activity.instaCheckBox.setTag(activity.instaSwitchTag);
      activity.instaCheckBox.setLayoutParams(activity.imageLayoutParams);
      activity.instaCheckBox.setButtonDrawable(R.drawable.checkbox_drawable);
      activity.sideContainer.addView(activity.labelTextFour);
      activity.sideContainer.addView(activity.instaCheckBox);
      // The row is kept in sideContainer with both listeners attached.
      activity.sideContainer.setOnClickListener(new InstaToggleClickListener(this));
      activity.instaCheckBox.setOnCheckedChangeListener(new InstaCheckedChangeListener(this));

      // Overlay UI for Power Settings
      activity.extraContainer = new LinearLayout(activity.getApplicationContext());
      activity.extraContainer.setTag(activity.powerCaptureTag);
      activity.extraContainer.setOrientation(LinearLayout.HORIZONTAL);
      // A fresh params object from here on keeps the power and HD rows' settings off the one the
      // first three rows share.
      activity.rowLayoutParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, activity.screenWidth/10);
      activity.rowLayoutParams.topMargin=activity.topMarginPx;
      activity.moreParams = new LinearLayout.LayoutParams((int)(activity.screenWidth*0.3),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      activity.labelTextFive = new TextView(activity.getApplicationContext());
      activity.labelTextFive.setLayoutParams(activity.moreParams);
      activity.labelTextFive.setTextColor(activity.getResources().getColor(R.color.linearBGColor));
      // This longer label uses 15 dip text instead of 17.
      activity.labelTextFive.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 15);
      activity.labelTextFive.setText("Power Button Capture ?");
      activity.labelTextFive.setGravity(Gravity.CENTER_HORIZONTAL);
      activity.extraContainer.setLayoutParams(activity.rowLayoutParams);
      activity.extraContainer.addView(activity.labelTextFive);
      activity.powerCheckBox = new CheckBox(activity.getApplicationContext());
      // Power-button capture starts from activity.powerOn.
      activity.powerCheckBox.setChecked(activity.powerOn);
      activity.powerCheckBox.setLayoutParams(activity.imageLayoutParams);
      activity.powerCheckBox.setButtonDrawable(R.drawable.checkbox_drawable);
      activity.extraContainer.addView(activity.powerCheckBox);
      activity.extraContainer.setOnClickListener(new PowerButtonClickListener(this));
      activity.powerCheckBox.setOnCheckedChangeListener(new PowerCheckedChangeListener(this));

      activity.bottomRowContainer = new LinearLayout(activity.getApplicationContext());
      activity.bottomRowContainer.setOrientation(LinearLayout.HORIZONTAL);
      activity.bottomRowContainer.setTag(activity.hdImageTag);

      // Overlay UI for HD Settings
      activity.moreParams = new LinearLayout.LayoutParams((int)(activity.screenWidth*0.5),
          ViewGroup.LayoutParams.WRAP_CONTENT);
      // The HD label is half the screen wide and the row has no checkbox; the whole row is
      // clickable through PurchaseDialogClickListener.
      activity.labelTextThree = new TextView(activity.getApplicationContext());
      activity.labelTextThree.setLayoutParams(activity.moreParams);
      activity.labelTextThree.setTextColor(activity.getResources().getColor(R.color.linearBGColor));
      activity.labelTextThree.setTextSize(TypedValue.COMPLEX_UNIT_DIP, 17);
      activity.labelTextThree.setText("Save an HD  image ?");
      activity.labelTextThree.setGravity(Gravity.CENTER);

      activity.rowLayoutParams = new LinearLayout.LayoutParams(
          ViewGroup.LayoutParams.WRAP_CONTENT, activity.screenWidth/10);

      activity.rowLayoutParams.topMargin=activity.topMarginPx;
      // Only this row adds left and bottom margins, all equal to topMarginPx.
      activity.rowLayoutParams.leftMargin=activity.topMarginPx;
      activity.rowLayoutParams.bottomMargin=activity.topMarginPx;
      activity.bottomRowContainer.setLayoutParams(activity.rowLayoutParams);
      activity.bottomRowContainer.addView(activity.labelTextThree);
      activity.bottomRowContainer.setOnClickListener(new PurchaseDialogClickListener(this));
      activity.settingsContainer.addView(activity.bottomRowContainer);

      // The panel joins the main parent only after its rows are in place.
      activity.mainParent.addView(activity.settingsContainer);
    } else {

      // Panel is to be closed: clear and remove the settings container
      Log.i("Camera", "oncreate mein else wala part");
      // Closing with no panel present does nothing.
      if (activity.settingsContainer != null) {

        // Children are removed and the container disabled before it leaves the parent.
        activity.settingsContainer.removeAllViews();
        activity.settingsContainer.
        setClickable(false);
        activity.settingsContainer.setEnabled(false);
        if (activity.mainParent != null) {

          // The field is nulled only when the main parent exists, so with no parent the emptied
          // container stays referenced.
          activity.mainParent.removeView(activity.settingsContainer);
          activity.settingsContainer = null;
        }
      }
    }
  }
}
