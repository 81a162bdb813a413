/*
 * Contract for a grouping kernel that loads a spec, then groups cases or computes effective cost
 * weights.
 */
package org.zenralio.grouper.kernel;

import org.zenralio.grouper.EffectiveCostWeight;
import org.zenralio.grouper.GrouperResult;
import org.zenralio.grouper.PatientCase;
import org.zenralio.grouper.WeightingRelation;

public interface IGrouperKernel {

    /**
     * These two limits set the exact array lengths that the native structures require.
     */
    int MAX_ADDITIONAL_DIAGNOSES = 99;
    int MAX_PROCEDURES = 100;

    void load(String specPath);

    GrouperResult group(PatientCase patientCase);

    EffectiveCostWeight calculateEffectiveCostWeight(final PatientCase patientCase, final WeightingRelation weightingRelation);

}
