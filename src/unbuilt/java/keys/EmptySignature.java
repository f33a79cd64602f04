/*
 * A stateless singleton key that adds no bytes to a digest, so every use of it contributes
 * nothing.
 */
package keys;

import java.security.MessageDigest;

import load.Key;

public final class EmptySignature implements Key {

  public static final EmptySignature INSTANCE = new EmptySignature();

  @Override
  public String toString() {
    return "EmptySignature";
  }

  @Override
  public void updateDigest(MessageDigest messageDigest) {
    // Do nothing.
  }
}
