/*
 * Checked exception carrying only a message; the password keypad throws it when shown
 * uninitialised.
 */
package cn.pp.custom;

public class PwdKeyboardException extends Exception {
   public PwdKeyboardException(String message) {
      super(message);
   }
}
