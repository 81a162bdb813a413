/*
 * Serializable, mutable result record holding the DRG, MDC and PCCL codes. It also holds validity
 * and usage flags for age, admission weight, sex, admission, separation, length of stay, the sdf
 * and hmv values, the principal diagnosis, and each additional diagnosis and procedure. The nested
 * flag classes are plain structs with public fields and no logic. Only the two array properties
 * copy on the way in and out, and toString reports just the three grouping codes.
 */
package org.zenralio.grouper;

import java.io.Serializable;

import org.zenralio.grouper.kernel.IGrouperKernel;

public class GrouperResult implements Serializable {
	
	private static final long serialVersionUID = 7725871428106369811L;
	
	/**
	 * These enum constants are only declared here; the result stores one GSTFlag and one PDXFlag,
	 * and the two weight enums are used inside WeightFlag.
	 */
	public static enum WValid {VALID_WEIGHT, INVALID_WEIGHT, WEIGHT_AGE_CONFLICT}
	public static enum WUsed {WEIGHT_NOT_USED, VALUE_IN_FIELD_USED, DEFAULT_VALUE_USED}
	public static enum GSTFlag {NORMAL_GROUP, INVALID_OR_EMPTY_PDX, ICD_NOT_VALID_PDX, NO_DRG, INVALID_AGE, INVALID_SEX, INVALID_SEP_OR_ADM, INVALID_ADM_WEIGHT, INVALID_LOS, INVALID_SDF}
	public static enum PDXFlag {VALID_PDX, INVALID_ICD_OR_EMPTY, VWXY_AS_PDX, INADMISSIBLE_AS_PDX}
	
	/**
	 * Per-diagnosis outcome whose fields are public and default to false, null and 0 until
	 * something assigns them.
	 */
	public static class DiagnosisFlag {
		public static enum DValid {VALID_DIAGNOSIS, INVALID_DIAGNOSIS,ALREADY_IN_PDX, SEX_CONFLICT , AGE_CONFLICT}
		
		public boolean used;
		public DValid valid;
		public int ccl;
	}
	
	public static class ProcedureFlag {
		public static enum PUsed {PROC_NOT_USED, PROC_USED, USED_FOR_CONDITION, USED_BOTH}
		public static enum PValid {PROC_VALID, PROC_INVALID, UNUSED, PROC_SEX_CONFLICT, PROC_AGE_CONFLICT}
		public static enum Procedure {SRG, OR, NONOR, SRG_CONFLICT, OR_CONFLICT, NONOR_CONFLICT, SRG_CONFLICT_CHOP, OR_CONFLICT_CHOP, NONOR_CONFLICT_CHOP, SRG_CONFLICT_CHOP_DATE, OR_CONFLICT_CHOP_DATE, NONOR_CONFLICT_CHOP_DATE}
		
		public PUsed used;
		public PValid valid;
		public Procedure por;
	}
	
	public static class WeightFlag {
		public WUsed used;
		public WValid valid;
	}
	
	public static class Flag {
		public boolean valid;
		public boolean used;
	}

	private String drg;
	private String mdc;
	private int pccl;
	private GSTFlag gst;
	private Flag ageFlag;
	private WeightFlag admWeightFlag;
	private Flag sexFlag;
	private Flag admFlag;
	private Flag sepFlag;
	private Flag losFlag;
	private Flag sdfFlag;
	private Flag hmvFlag;
	private PDXFlag pdxFlag;
	private DiagnosisFlag pdxDiagnosisFlag;
	/**
	 * Both arrays start filled with nulls and are sized by the kernel limits; their length stays
	 * fixed because the setters always reallocate at the same size.
	 */
	private DiagnosisFlag diagnosesFlags[] = new DiagnosisFlag[IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES];
	private ProcedureFlag proceduresFlags[] = new ProcedureFlag[IGrouperKernel.MAX_PROCEDURES];
	
	
	/**
	 * Prints only the grouping codes, for example (DRG: X, MDC: Y, PCCL: 3); a null drg or mdc
	 * appears as the text null.
	 */
	@Override
	public String toString() {
		StringBuilder sb = new StringBuilder();
		sb.append("(DRG: ").append(drg);
		sb.append(", MDC: ").append(mdc);
		sb.append(", PCCL: ").append(pccl);
		sb.append(")");
		return sb.toString();
	}


	public String getDrg() {
		return drg;
	}


	public void setDrg(String drg) {
		this.drg = drg;
	}


	public String getMdc() {
		return mdc;
	}


	public void setMdc(String mdc) {
		this.mdc = mdc;
	}


	public int getPccl() {
		return pccl;
	}


	public void setPccl(int pccl) {
		this.pccl = pccl;
	}


	public GSTFlag getGst() {
		return gst;
	}


	public void setGst(GSTFlag gst) {
		this.gst = gst;
	}


	public Flag getAgeFlag() {
		return ageFlag;
	}


	public void setAgeFlag(Flag ageFlag) {
		this.ageFlag = ageFlag;
	}


	public WeightFlag getAdmWeightFlag() {
		return admWeightFlag;
	}


	public void setAdmWeightFlag(WeightFlag admWeightFlag) {
		this.admWeightFlag = admWeightFlag;
	}


	public Flag getSexFlag() {
		return sexFlag;
	}


	public void setSexFlag(Flag sexFlag) {
		this.sexFlag = sexFlag;
	}


	public Flag getAdmFlag() {
		return admFlag;
	}


	public void setAdmFlag(Flag admFlag) {
		this.admFlag = admFlag;
	}


	public Flag getSepFlag() {
		return sepFlag;
	}


	public void setSepFlag(Flag sepFlag) {
		this.sepFlag = sepFlag;
	}


	public Flag getLosFlag() {
		return losFlag;
	}


	public void setLosFlag(Flag losFlag) {
		this.losFlag = losFlag;
	}


	public Flag getSdfFlag() {
		return sdfFlag;
	}


	public void setSdfFlag(Flag sdfFlag) {
		this.sdfFlag = sdfFlag;
	}


	public Flag getHmvFlag() {
		return hmvFlag;
	}


	public void setHmvFlag(Flag hmvFlag) {
		this.hmvFlag = hmvFlag;
	}


	public PDXFlag getPdxFlag() {
		return pdxFlag;
	}


	public void setPdxFlag(PDXFlag pdxFlag) {
		this.pdxFlag = pdxFlag;
	}


	public DiagnosisFlag getPdxDiagnosisFlag() {
		return pdxDiagnosisFlag;
	}


	public void setPdxDiagnosisFlag(DiagnosisFlag pdxDiagnosisFlag) {
		this.pdxDiagnosisFlag = pdxDiagnosisFlag;
	}


	/**
	 * Returns a shallow copy: replacing an entry in the returned array leaves this result
	 * unchanged, but editing a DiagnosisFlag inside it edits the one held here.
	 */
	public DiagnosisFlag[] getDiagnosesFlags() {
		return diagnosesFlags.clone();
	}


	/**
	 * Copies exactly MAX_ADDITIONAL_DIAGNOSES references into a fresh array. Extra entries are
	 * ignored, a shorter array makes System.arraycopy throw IndexOutOfBoundsException, and null
	 * throws NullPointerException.
	 */
	public void setDiagnosesFlags(DiagnosisFlag[] diagnosesFlags) {
		this.diagnosesFlags = new DiagnosisFlag[IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES];
		System.arraycopy(diagnosesFlags, 0, this.diagnosesFlags, 0, IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES);
	}


	public ProcedureFlag[] getProceduresFlags() {
		return proceduresFlags.clone();
	}


	/**
	 * Same contract as setDiagnosesFlags, using MAX_PROCEDURES entries.
	 */
	public void setProceduresFlags(ProcedureFlag[] proceduresFlags) {
		this.proceduresFlags = new ProcedureFlag[IGrouperKernel.MAX_PROCEDURES];
		System.arraycopy(proceduresFlags, 0, this.proceduresFlags, 0, IGrouperKernel.MAX_PROCEDURES);
	}
	
	

}
