/*
 * For every package's R class, each field that resolves by name in the chengshiquan resources must
 * hold aapt's id, so all packages can use com.syroto.chengshiquan.R alike.
 */
package com.syroto;

import static org.junit.Assert.assertEquals;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

/** aapt's number for each pinned resource is the one every hand-written R class gives it. */
@RunWith(RobolectricTestRunner.class)
public class ResourcesTest {

	@Test
	public void packagedResourcesCarryTheNumbersOfEveryRClass() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int found = 0;
		for (String app : TestSupport.APPS) {
			for (Class<?> type : Class.forName("com.syroto." + app + ".R").getClasses()) {
				for (Field field : type.getFields()) {
					int id = res.getIdentifier(field.getName(), type.getSimpleName(), "com.syroto.chengshiquan");
					if (id != 0) {
						assertEquals(app + " " + field.getName(), field.getInt(null), id);
						found++;
					}
				}
			}
		}
		// Seven is the size of APPS; the fixed total also fails if a resource stops resolving,
		// which the per-field check would skip.
		assertEquals(7 * 43, found);
	}
}
