/*
 * Copies two generated view id values into public static int constants.
 */
package app.resids;

import net.cymero.driverlicense.R;

public final class ResourceIds {
  public static final int firstId = R.id.just_a_dummy_id_0;
  public static final int secondId = R.id.just_a_dummy_id_1;
}
