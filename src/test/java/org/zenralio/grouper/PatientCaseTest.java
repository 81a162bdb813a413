/*
 * Checks that PatientCase reads a semicolon line of exactly 210 fields into its getters and that
 * toString writes the same layout back. Also checks that wrong field counts or wrong array lengths
 * are refused with IllegalArgumentException.
 */
package org.zenralio.grouper;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.fail;

import org.junit.Test;

public class PatientCaseTest {

	/**
	 * Appends emptyFields semicolons to the header. With an 11-field header, 199 semicolons give
	 * 210 fields.
	 */
	private static String line(String header, int emptyFields) {
		StringBuilder sb = new StringBuilder(header);
		for (int i = 0; i < emptyFields; ++i) {
			sb.append(';');
		}
		return sb.toString();
	}

	@Test
	public void parseAndToStringKeepTheLayout() {
		// The limit -1 keeps trailing empty strings, so the array has all 210 entries and indexes
		// 11 to 209 can be set.
		String[] fields = line("17;45;0;0;M;01;06;8;0;24;I21.0", 199).split(";", -1);
		fields[11] = "E11.9";
		// Field 109 is diagnosis 98 and field 110 is procedure 0, so fields 11 to 109 hold 99
		// diagnoses and fields 110 to 209 hold 100 procedures.
		fields[109] = "I10";
		fields[110] = "88.72";
		PatientCase pc = PatientCase.parse(String.join(";", fields));
		assertEquals("17", pc.getId());
		assertEquals(45, pc.getAgeYears());
		assertEquals("M", pc.getSex());
		assertEquals("01", pc.getAdm());
		assertEquals("06", pc.getSep());
		assertEquals(8, pc.getLos());
		assertEquals("0", pc.getSdf());
		assertEquals(24, pc.getHmv());
		assertEquals("I21.0", pc.getPdx());
		assertEquals("E11.9", pc.getDiagnoses()[0]);
		assertEquals("I10", pc.getDiagnoses()[98]);
		assertEquals("88.72", pc.getProcedures()[0]);
		assertEquals("", pc.getProcedures()[99]);
		// toString ends every field, the last one included, with a semicolon.
		assertEquals(String.join(";", fields) + ";", pc.toString());
		assertEquals(pc.toString(), PatientCase.parse(pc.toString()).toString());
	}

	@Test
	public void refusesWrongSizes() {
		try {
			// 198 semicolons give only 209 fields.
			PatientCase.parse(line("1;45;0;0;M;01;00;8;0;0;I21.0", 198));
			fail("209 fields");
		} catch (IllegalArgumentException expected) {
		}
		PatientCase pc = new PatientCase();
		try {
			pc.setDiagnoses(new String[100]);
			fail("100 diagnoses");
		} catch (IllegalArgumentException expected) {
		}
		try {
			pc.setProcedures(new String[99]);
			fail("99 procedures");
		} catch (IllegalArgumentException expected) {
		}
	}
}
