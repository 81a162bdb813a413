/*
 * Checks how WeightingRelation.parse turns a semicolon line into fixed point values. Decimal
 * columns are scaled by 10000 (1.2345 becomes 12345, 6.5 becomes 65000, 0.071 becomes 710), while
 * day columns stay plain integers.
 */
package org.zenralio.grouper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;

import org.junit.Test;

public class WeightingRelationTest {

	@Test
	public void parseScalesDecimalsAndKeepsDays() {
		// The empty transfer flatrate reads as 0, and a ninth column, here x, switches flatrate
		// use on.
		WeightingRelation w = WeightingRelation.parse("F60B;1.2345;6.5;2;0.25;14;0.071;;x");
		assertEquals("F60B", w.getDrg());
		assertEquals(12345, w.getCostWeight());
		assertEquals(65000, w.getAvgDuration());
		assertEquals(2, w.getFirstDayDiscount());
		assertEquals(2500, w.getDiscountPerDay());
		assertEquals(14, w.getFirstDaySurcharge());
		assertEquals(710, w.getSurchargePerDay());
		assertEquals(0, w.getTransferFlatrate());
		assertTrue(w.isUseTransferFlatrate());
	}

	@Test
	public void eightColumnsLeaveTheFlatrateOff() {
		// Without a ninth column the flatrate is parsed but its use stays off.
		WeightingRelation w = WeightingRelation.parse("F60B;1.2345;6.5;2;0.25;14;0.071;0.09");
		assertEquals(900, w.getTransferFlatrate());
		assertFalse(w.isUseTransferFlatrate());
	}
}
