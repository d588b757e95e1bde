package cn.pp.pwdkeyboard;

/**
 * What the caller of PPKeyboard hears back: each change of the number of digits typed, and the
 * dismissal with the encrypted password (empty below six digits), the count and the dismiss type.
 */
public interface IPwdKeyboard {
   void onDismiss(String encryptedPwd, int count, int type);

   void onPwdChange(int oldCount, int newCount);
}
