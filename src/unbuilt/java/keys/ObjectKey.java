/*
 * A key wrapping one required object. Its digest bytes are the object's toString encoded in
 * Key.CHARSET, while equality and hashCode delegate to the object's own equals and hashCode.
 */
package keys;

import java.security.MessageDigest;
import java.util.Objects;

import load.Key;

public final class ObjectKey implements Key {
  public final Object object;

  public ObjectKey(Object object) {
    // A null argument throws NullPointerException here, so the other methods can dereference
    // object without a check.
    this.object = Objects.requireNonNull(object, "Argument must not be null");
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    messageDigest.update(object.toString().getBytes(Key.CHARSET));
  }

  @Override
  public boolean equals(Object o) {
    if (o instanceof ObjectKey) {
      ObjectKey other = (ObjectKey) o;
      return object.equals(other.object);
    }
    return false;
  }

  @Override
  public int hashCode() {
    return object.hashCode();
  }

  @Override
  public String toString() {
    return "ObjectKey{"
        + "object="
        + object
        + '}';
  }
}
