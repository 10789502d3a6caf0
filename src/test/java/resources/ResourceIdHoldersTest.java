/*
 * Checks that the ids held in static fields of the holder classes resolve in the app's resources:
 * one to a false boolean, one to a zero dimension, and three to entries with the expected names.
 */
package resources;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;

import android.content.res.Resources;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdHoldersTest {

    @Test
    public void theHeldIdsNameResourcesOfTheApp() {
        Resources res = RuntimeEnvironment.getApplication().getResources();
        assertFalse(res.getBoolean(ResourceIdHolder05.resourceId));
        assertEquals(0f, res.getDimension(ResourceIdHolder07.resourceId), 0f);
        // getResourceEntryName gives only the entry name, without package or type, so the bare
        // names are compared.
        assertEquals("resource_holder_view", res.getResourceEntryName(app.resources.ResourceIds.viewId));
        assertEquals("just_a_dummy_id_0", res.getResourceEntryName(app.resids.ResourceIds.firstId));
        assertEquals("just_a_dummy_id_1", res.getResourceEntryName(app.resids.ResourceIds.secondId));
    }
}
