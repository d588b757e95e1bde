/*
 * Turns key callbacks from the keyboard views into changes to a PPKeyboard's shared fields: a key
 * adds an entry, a deletion removes the last one, and a dismiss request is forwarded. Each change
 * updates the matching image slot and reports the old and new counts through onPwdChange.
 */
package cn.pp.pwdkeyboard;

class PwdKeyboardListener implements c {
   final PPKeyboard keyboard;

   PwdKeyboardListener(PPKeyboard keyboard) {
      this.keyboard = keyboard;
   }

   /**
    * With more than one entry, the last is removed and the buffer is zeroed and refilled from the
    * rest; with one, the list is cleared. Deleting the third of three gives onPwdChange(3, 2).
    */
   public void a() {
      keyboard.views.a.setEnabled(false);
      int t = keyboard.encryptedPwds.size();

      if (t > 0) {
         keyboard.views.b_3[t - 1].setImageDrawable(null);

         if (keyboard.encryptedPwds.size() > 1) {
            keyboard.encryptedPwds.remove(keyboard.encryptedPwds.size() - 1);

            System.arraycopy(new byte[6], 0, keyboard.encryptBuffer, 0, 6);
            System.arraycopy(keyboard.getEncryptedPwd(), 0, keyboard.encryptBuffer, 0, keyboard.getEncryptedPwd().length);
         } else if (keyboard.encryptedPwds.size() == 1) {
            keyboard.encryptedPwds.clear();
         }
         keyboard.listener.onPwdChange(keyboard.encryptedPwds.size() + 1, keyboard.encryptedPwds.size());
      }
   }

   public void a(int type) {
      keyboard.dismissIfShowing(type);
   }

   /**
    * Writes at index t, the current count: the second key has t = 1 and gives onPwdChange(1, 2).
    * The sixth enables views.a, and at six or more entries a key only enables it.
    */
   public void a(String num) {
      int t = keyboard.encryptedPwds.size();
      if (t < 6) {
         keyboard.views.a.setEnabled(false);
         if (t == 0) {
            System.arraycopy(new byte[6], 0, keyboard.encryptBuffer, t, 6);
         }
         System.arraycopy(num.getBytes(), 0, keyboard.encryptBuffer, t, num.getBytes().length);

         byte[] ebs = keyboard.initKeyboard.a(keyboard.encryptBuffer, 1);
         System.arraycopy(ebs, 0, keyboard.encryptBuffer, t, ebs.length);

         keyboard.encryptedPwds.add(ebs);

         keyboard.views.b_3[t].setImageDrawable(keyboard.views.a());
         keyboard.listener.onPwdChange(keyboard.encryptedPwds.size() - 1, keyboard.encryptedPwds.size());
         if (keyboard.encryptedPwds.size() == 6) {
            keyboard.views.a.setEnabled(true);
         }
      } else {
         keyboard.views.a.setEnabled(true);
      }
   }
}
