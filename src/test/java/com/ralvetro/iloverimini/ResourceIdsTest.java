/*
 * Checks, name by name, that each id in the R class equals the id its packaged resource resolves
 * to.
 */
package com.ralvetro.iloverimini;

import static org.junit.Assert.*;

import android.content.res.Resources;

import java.lang.reflect.Field;

import org.junit.Test;
import org.junit.runner.RunWith;
import org.robolectric.RobolectricTestRunner;
import org.robolectric.RuntimeEnvironment;

@RunWith(RobolectricTestRunner.class)
public class ResourceIdsTest {

	/** Every packaged resource carries the number that the committed R.java gives its name. */
	@Test
	public void thePackagedResourcesKeepTheNumbersOfRJava() throws Exception {
		Resources res = RuntimeEnvironment.getApplication().getResources();
		int shipped = 0;
		for (Class<?> type : R.class.getClasses()) {
			for (Field field : type.getFields()) {
				int packaged = res.getIdentifier(field.getName(), type.getSimpleName(), "com.ralvetro.iloverimini");
				// getIdentifier gives 0 for a name with no packaged resource, and those fields are
				// skipped.
				if (packaged != 0) {
					assertEquals(type.getSimpleName() + "/" + field.getName(), field.getInt(null), packaged);
					assertEquals(field.getName(), res.getResourceEntryName(packaged));
					shipped++;
				}
			}
		}
		// Fails if the loop compared almost nothing.
		assertTrue(shipped > 100);
	}
}
