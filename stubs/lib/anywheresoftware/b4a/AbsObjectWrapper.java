/* Stand-in for the B4A runtime's AbsObjectWrapper (no registry serves it): a wrapper of one object. */
package anywheresoftware.b4a;

public abstract class AbsObjectWrapper<T> {
    private T object;

    /**
     * An unset wrapper returns null here; B4A's getObject throws "Object should first be
     * initialized".
     */
    public T getObject() {
        return object;
    }

    public void setObject(T object) {
        this.object = object;
    }

    public static <T> AbsObjectWrapper<T> ConvertToWrapper(AbsObjectWrapper<T> wrapper, T o) {
        wrapper.setObject(o);
        return wrapper;
    }

    @Override
    public String toString() {
        return String.valueOf(object);
    }
}
