/*
 * Holds one patient case as grouper input: demographic and stay values, a principal diagnosis, and
 * fixed-size arrays of additional diagnoses and procedures. parse builds a case from one
 * semicolon-separated line, and toString writes the same column order back, so the two round-trip
 * the fields they share. The dates, leave days and birth-house flag appear in neither and keep
 * their defaults. The array setters copy and the getters clone, so callers never share the backing
 * arrays with the case.
 */
package org.zenralio.grouper;

import java.io.Serializable;

import org.zenralio.grouper.kernel.IGrouperKernel;

public class PatientCase implements Serializable {

	private static final long serialVersionUID = 858844250212955743L;

	private String id = "";

	/**
	 * Date fields default to a fixed all-digit placeholder rather than null, so readers see null
	 * only if a setter stores one.
	 */
	private String entryDate = "000000000000";
	private String exitDate = "000000000000";
	private String birthDate = "000000000000";
	private int leaveDays = 0;

	private int ageYears = 0;
	private int ageDays = 0;
	private int admWeight = 0;

	private String sex = "U";

	private String adm = "";
	private String sep = "";
	private int los = 0;
	private String sdf = "";
	private int hmv = 0;
	
	private String pdx = "";
	
	private boolean birthHouse;

	private String[] diagnoses = new String[IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES];

	private String[] procedures = new String[IGrouperKernel.MAX_PROCEDURES];

	public PatientCase() {
		this.birthHouse = false;
	}

	/**
	 * A null argument resets to a fresh all-null array. Any length other than
	 * MAX_ADDITIONAL_DIAGNOSES is rejected, and the entries are copied so later changes to the
	 * caller's array do not reach the case.
	 */
	public void setDiagnoses(String[] diagnoses) {
		if (diagnoses == null) {
			this.diagnoses = new String[IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES];
		} else {
			if (diagnoses.length != IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES) { throw new IllegalArgumentException("size of diagnoses array must be exactly 99"); }
			this.diagnoses = new String[IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES];
			System.arraycopy(diagnoses, 0, this.diagnoses, 0, IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES);
		}
	}

	public void setProcedures(String[] procedures) {
		if (procedures == null) {
			this.procedures = new String[IGrouperKernel.MAX_PROCEDURES];
		} else {
			if (procedures.length != IGrouperKernel.MAX_PROCEDURES) { throw new IllegalArgumentException("size of procedure array must be exactly 100"); }
			this.procedures = new String[IGrouperKernel.MAX_PROCEDURES];
			System.arraycopy(procedures, 0, this.procedures, 0, IGrouperKernel.MAX_PROCEDURES);
		}
	}

	public String[] getDiagnoses() {
		return diagnoses.clone();
	}
	
	public String[] getProcedures() {
		return procedures.clone();
	}

	/**
	 * split with a limit of 211 keeps trailing empty fields, which toString produces because every
	 * field, the last included, ends with a semicolon. Fields 0 to 10 hold the scalar values,
	 * diagnoses are copied from field 11, procedures are copied from field 110, and a line with
	 * fewer than 210 fields is rejected.
	 */
	public static PatientCase parse(String line) {
		PatientCase pc = new PatientCase();
		String result[] = line.split(";", 211);
		if (result.length < 210) { throw new IllegalArgumentException("unable to parse incorrect patient case format: " + line); }
		pc.id = result[0];
		pc.ageYears = safeParseInt(result[1]);
		pc.ageDays = safeParseInt(result[2]);
		pc.admWeight = safeParseInt(result[3]);
		pc.sex = result[4];
		pc.adm = result[5];
		pc.sep = result[6];
		pc.los = safeParseInt(result[7]);
		pc.sdf = result[8];
		pc.hmv = safeParseInt(result[9]);
		pc.pdx = result[10];
		// Empty diagnosis or procedure fields are stored as empty strings, not null, so a parsed
		// case differs from a new one whose slots are null.
		String diagnoses[] = new String[IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES];
		System.arraycopy(result, 11, diagnoses, 0, IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES);
		pc.setDiagnoses(diagnoses);
		String procedures[] = new String[IGrouperKernel.MAX_PROCEDURES];
		System.arraycopy(result, 110, procedures, 0, IGrouperKernel.MAX_PROCEDURES);
		pc.setProcedures(procedures);
		return pc;
	}
	
	/**
	 * Null or whitespace-only input gives 0; otherwise the string is parsed untrimmed, so ' 7'
	 * throws NumberFormatException while '7' gives 7.
	 */
	private static int safeParseInt(String string) {
		if (string == null || string.trim().length() < 1) return 0;
		return Integer.parseInt(string);
	}
	
	@Override
	public String toString() {
		// Every field, including the last procedure, is followed by a semicolon, and a null id,
		// sex or other string field is written as the text null.
		String ret = "";
		ret += id + ";";
		ret += ageYears + ";";
		ret += ageDays + ";";
		ret += admWeight + ";";
		ret += sex + ";";
		ret += adm + ";";
		ret += sep + ";";
		ret += los + ";";
		ret += sdf + ";";
		ret += hmv + ";";
		ret += pdx + ";";
		for (int i = 0; i < IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES; ++i) {
			// Null slots are written as empty fields, so parse reads them back as empty strings.
			if (diagnoses[i] != null)
				ret += diagnoses[i];
			ret += ";";
		}
		for (int i = 0; i<IGrouperKernel.MAX_PROCEDURES; ++i) {
			if (procedures[i] != null) {
				ret += procedures[i];
			}
			ret += ";";
		}
		return ret;
	}

	public String getId() {
		return id;
	}

	public void setId(String id) {
		this.id = id;
	}

	public String getEntryDate() {
		return entryDate;
	}

	public void setEntryDate(String entryDate) {
		this.entryDate = entryDate;
	}

	public String getExitDate() {
		return exitDate;
	}

	public void setExitDate(String exitDate) {
		this.exitDate = exitDate;
	}

	public String getBirthDate() {
		return birthDate;
	}

	public void setBirthDate(String birthDate) {
		this.birthDate = birthDate;
	}

	public int getLeaveDays() {
		return leaveDays;
	}

	public void setLeaveDays(int leaveDays) {
		this.leaveDays = leaveDays;
	}

	public int getAgeYears() {
		return ageYears;
	}

	public void setAgeYears(int ageYears) {
		this.ageYears = ageYears;
	}

	public int getAgeDays() {
		return ageDays;
	}

	public void setAgeDays(int ageDays) {
		this.ageDays = ageDays;
	}

	public int getAdmWeight() {
		return admWeight;
	}

	public void setAdmWeight(int weight) {
		this.admWeight = weight;
	}

	public String getSex() {
		return sex;
	}

	public void setSex(String sex) {
		this.sex = sex;
	}

	public String getAdm() {
		return adm;
	}

	public void setAdm(String admMode) {
		this.adm = admMode;
	}

	public String getSep() {
		return sep;
	}

	public void setSep(String sepMode) {
		this.sep = sepMode;
	}

	public int getLos() {
		return los;
	}

	public void setLos(int los) {
		this.los = los;
	}

	public String getSdf() {
		return sdf;
	}

	public void setSdf(String sdf) {
		this.sdf = sdf;
	}

	public int getHmv() {
		return hmv;
	}

	public void setHmv(int hmv) {
		this.hmv = hmv;
	}

	public String getPdx() {
		return pdx;
	}

	public void setPdx(String pdx) {
		this.pdx = pdx;
	}

	public boolean isBirthHouse() {
		return birthHouse;
	}

	public void setBirthHouse(boolean birthHouse) {
		this.birthHouse = birthHouse;
	}
	
	

}
