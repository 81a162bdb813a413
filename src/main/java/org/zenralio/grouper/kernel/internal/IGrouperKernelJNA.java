package org.zenralio.grouper.kernel.internal;

import com.sun.jna.Library;

import org.zenralio.grouper.internal.EffectiveCostWeightInternal;
import org.zenralio.grouper.internal.GrouperResultInternal;
import org.zenralio.grouper.internal.PatientCaseInternal;
import org.zenralio.grouper.internal.WeightingRelationInternal;

/**
 * Wraps the underlying C grouper library used by {@link GrouperKernel} to load
 * external software, C and C++ libraries from Java using JNA.
 *
 * @see GrouperKernel
 *
 */
public interface IGrouperKernelJNA extends Library {

    /**
     * <b>Native method</b>. Loads the grouper with the assigned source. Must be
     * called before other methods of the grouper can be called.
     *
     * @param grouperPath Path to the grouper source
     * @return return error code, 0 ON success
     */
    int loadGrouper(String grouperPath);

    /**
     * <b>Native method</b>. Groups a particular case using the underlying loaded
     * grouper.
     *
     * @param out <b>output parameter</b> A {@link GrouperResultInternal} object, which
     * is filled with the grouper results
     * @param patientCase An {@link PatientCaseInternal}
     * @return return error code, 0 ON success
     */
    int group(GrouperResultInternal out, PatientCaseInternal patientCase);

    /**
     * <b>Native method</b>. Calculates the effective cost weight.
     *
     * <p>
     * The function {@link IGrouperKernelJNA#loadGrouper} must have been invoked
     * prior to calling this method.
     * </p>
     * <p>
     * The result of the effective cost function are stored inside a
     * {@link EffectiveCostWeightInternal} object.
     * </p>
     *
     * @param out <b>output parameter</b> A {@link EffectiveCostWeightInternal}
     * @param patientCase The patient case
     * @param relativeWeight the {@link WeightingRelationInternal}
     * @return return error code from JNA call, 0 ON success
     */
    int calculateEffectiveCostWeight(EffectiveCostWeightInternal out, PatientCaseInternal patientCase,
            WeightingRelationInternal relativeWeight);

}
