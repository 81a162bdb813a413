/*
 * JNA structure that the native kernel fills with an effective cost weight and a case code, which
 * GrouperKernel maps to a CaseType constant.
 */
package org.zenralio.grouper.internal;

import com.sun.jna.Structure;

@Structure.FieldOrder({"effectiveCostWeight", "caseFlag"})
public class EffectiveCostWeightInternal extends Structure {

    public int effectiveCostWeight;

    public int caseFlag;

}
