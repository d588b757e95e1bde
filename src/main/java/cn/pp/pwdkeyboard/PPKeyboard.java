/*
 * Shows a six-entry password keypad in a dialog and reports the result to an IPwdKeyboard
 * listener. The constructor builds state only when the library check succeeds, then hands views a
 * PwdKeyboardListener that changes encryptedPwds and encryptBuffer, which it shares with this
 * class. Every close path goes through dismiss, which reports the entry count, the dismiss type
 * and, only with six entries, a value built from them.
 */
package cn.pp.pwdkeyboard;

import android.app.Activity;
import android.app.AlertDialog;
import android.content.DialogInterface;
import android.content.res.Configuration;
import android.view.KeyEvent;
import android.widget.LinearLayout;
import android.widget.Toast;

import cn.pp.custom.PwdKeyboardException;

import java.util.Vector;

public class PPKeyboard {

   private AlertDialog dialog;

   private Activity activity;

   /**
    * Must be set through setOnPwdKeyboardListener before any key press, deletion or dismiss, since
    * those paths call it without a null check.
    */
   IPwdKeyboard listener = null;
   InitKeyboard initKeyboard;
   /**
    * One entry per accepted key, in entry order; a count of 6 means a complete password, and
    * dismissing leaves the entries in place.
    */
   Vector<byte[]> encryptedPwds;

   int maxPwdLength = 5;
   byte[] encryptBuffer;

   cn.pp.a.a_2 views;

   /**
    * Order matters. initCrypto sets activity and encryptedPwds, which the dialog and later calls
    * use. If the library check returns non-zero, both stay null and so does the dialog.
    */
   public PPKeyboard(Activity activity) {
      initCrypto(activity);
      initListener(activity);
      if (this.activity != null) {
         initDialog();
      }
   }

   private void initDialog() {
      dialog = new AlertDialog.Builder(activity).create();
      dialog.setCanceledOnTouchOutside(false);
      dialog.setOnDismissListener(new DialogInterface.OnDismissListener() {
         @Override
         public void onDismiss(DialogInterface d) {
         }
      });
      dialog.setOnShowListener(new DialogInterface.OnShowListener() {
         @Override
         public void onShow(DialogInterface d) {
         }
      });

      dialog.setOnKeyListener(new DialogInterface.OnKeyListener() {

         @Override
         public boolean onKey(DialogInterface d,
                              int keyCode,
                              KeyEvent event) {
            // the back key closes the keyboard
            if (keyCode == KeyEvent.KEYCODE_BACK &&
                event.getAction() == KeyEvent.ACTION_UP) {
               dismiss(4);
               return true;
            }
            return false;
         }
      });
   }

   /**
    * With fewer than six entries the text is empty, so three keys then back gives onDismiss("", 3,
    * 4); with six, the combined bytes go through initKeyboard.b first.
    */
   private void dismiss(int type) {
      if (encryptedPwds.size() < 6) {
         listener.onDismiss("", encryptedPwds.size(), type);
      } else {
         listener.onDismiss(initKeyboard.b(getEncryptedPwd()), encryptedPwds.size(), type);
      }
      dialog.dismiss();
   }

   private void initCrypto(Activity activity) {
      initKeyboard = new InitKeyboard();
      String libPath = "/data/data/" + activity.getPackageName() + "/files/libpp_encrypt.so";

      // A non-zero result only shows a toast asking the user to retry, and encryptBuffer also
      // stays null.
      if (initKeyboard.a(libPath, activity) != 0) {
         Toast.makeText(activity, "密码键盘初始化错误，请重试！", Toast.LENGTH_LONG).show();
      } else {
         InitKeyboard.a(activity, libPath);
         this.activity = activity;

         encryptedPwds = new Vector<byte[]>();

         encryptBuffer = new byte[6];
      }
   }

   /**
    * Used by pwdKeyboardShow and the listener's dismiss callback; a dialog that was never built or
    * is hidden is left alone and nothing is reported.
    */
   void dismissIfShowing(final int type) {
      if (dialog != null && dialog.isShowing()) {
         dismiss(type);
      }
   }

   private void initListener(Activity activity) {
      // Runs even when initCrypto failed, so views is set in every case.
      views = cn.pp.a.a_2.b();
      views.a(new PwdKeyboardListener(this));
   }

   /**
    * Builds one byte per entry, copying entry i from index i; six one-byte entries give six bytes
    * in entry order.
    */
   final byte[] getEncryptedPwd() {
      int t = encryptedPwds.size();
      byte[] ebs = new byte[t];
      for (int i = 0; i < t; i++) {

         System.arraycopy(encryptedPwds.get(i), 0, ebs, i, encryptedPwds.get(i).length);
      }
      return ebs;
   }

   public String getCreditInfoEncrypt(String creditInfo) {
      return initKeyboard.a(creditInfo.getBytes());
   }

   public boolean isPwdKeyboardShowing() {
      if (dialog == null) {
         return false;
      }
      return dialog.isShowing();
   }

   public void pwdKeyboardDismiss() {
      if (dialog != null && dialog.isShowing()) {
         dismiss(4);
      }
   }

   public void pwdKeyboardShow()
      throws PwdKeyboardException {
      if (dialog == null) {
         throw new PwdKeyboardException("PPKeyboard is not initialized");
      }

      // An open keyboard is closed first, which reports to the listener with type 4.
      dismissIfShowing(4);

      boolean landscape = false;
      int orientation = activity.getResources().getConfiguration().orientation;
      if (orientation == Configuration.ORIENTATION_LANDSCAPE) {
         landscape = true;
      } else if (orientation == Configuration.ORIENTATION_PORTRAIT) {
         landscape = false;
      }

      LinearLayout pwdKeyboard = views.a(activity, landscape);
      if (pwdKeyboard == null) {
         throw new PwdKeyboardException("PPKeyboard is not initialized");
      }

      // show comes before setContentView because an AlertDialog installs its own content when
      // first shown, which would replace a view set earlier.
      dialog.show();
      dialog.setContentView(pwdKeyboard);

      // Entries kept from an earlier showing get their image back in views.b_3.
      for (int i = 0; i < encryptedPwds.size(); i++) {
         views.b_3[i].setImageDrawable(views.a());
      }

      if (encryptedPwds.size() < 6) {
         views.a.setEnabled(false);
      }
   }

   public void setOnPwdKeyboardListener(IPwdKeyboard l) {
      listener = l;
   }
}
