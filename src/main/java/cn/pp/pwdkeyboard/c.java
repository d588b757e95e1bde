package cn.pp.pwdkeyboard;

/**
 * Key callbacks of the keypad views: a() for delete, a(int) to close with that dismiss type,
 * a(String) for a typed digit.
 */
public interface c {
   void a();

   void a(int type);

   void a(String num);
}
