/* Stand-in for the B4A runtime's B4AClass (no registry serves it): the base of the classes. */
package anywheresoftware.b4a;

public interface B4AClass {
    BA getActivityBA();

    abstract class ImplB4AClass implements B4AClass {
        public BA ba;

        public BA getActivityBA() {
            return ba.processBA == null ? ba : ba.processBA;
        }
    }
}
