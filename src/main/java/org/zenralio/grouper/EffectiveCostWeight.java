/*
 * Mutable serializable holder that pairs an integer cost weight with a case category. Nothing here
 * computes either value, and caseFlag stays null until setCaseFlag is called.
 */
package org.zenralio.grouper;

import java.io.Serializable;

public class EffectiveCostWeight implements Serializable {

	private static final long serialVersionUID = -3854471157109107412L;

	public static enum CaseType {UNDEFINED, INLIER, UPPER_OUTLIER, LOWER_OUTLIER, TRANSFERRED, UNWEIGHTED};
	
	private int effectiveCostWeight;
	private CaseType caseFlag;
	
	public void setEffectiveCostWeight(int effectiveCostWeight) {
		this.effectiveCostWeight = effectiveCostWeight;
	}
	public int getEffectiveCostWeight() {
		return effectiveCostWeight;
	}
	public void setCaseFlag(CaseType caseFlag) {
		this.caseFlag = caseFlag;
	}
	public CaseType getCaseFlag() {
		return caseFlag;
	}
	
	
}
