/*
 * Callbacks a CustomAlertDialog sends when its OK or cancel button is clicked.
 */
package avalon.selfiecam.editor.activity;

public interface AlertDialogListener
{
	void onCancel();
	void onOk();
}
