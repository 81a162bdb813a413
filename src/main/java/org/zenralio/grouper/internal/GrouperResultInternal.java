/*
 * JNA mirror of the native grouping result, which the kernel fills in place and GrouperKernel then
 * copies into the public result. The order in each FieldOrder annotation sets the native memory
 * layout, including the layout of each nested flag structure. The order must therefore match the
 * native structure exactly.
 */
package org.zenralio.grouper.internal;

import com.sun.jna.Structure;

import org.zenralio.grouper.kernel.IGrouperKernel;

@Structure.FieldOrder({"drg", "mdc", "pccl", "gst", "ageFlag", "admWeightFlag", "sexFlag", "admFlag", "sepFlag", "losFlag", "sdfFlag", "hmvFlag", "pdxFlag", "pdxDiagnosisFlag", "diagnosesFlags", "proceduresFlags"})
public class GrouperResultInternal extends Structure {

    public String drg;
    public String mdc;

    public int pccl;
    public int gst;

    public GrouperResultInternal.Flag ageFlag;
    public GrouperResultInternal.WeightFlag admWeightFlag;
    public GrouperResultInternal.Flag sexFlag;
    public GrouperResultInternal.Flag admFlag;
    public GrouperResultInternal.Flag sepFlag;
    public GrouperResultInternal.Flag losFlag;
    public GrouperResultInternal.Flag sdfFlag;
    public GrouperResultInternal.Flag hmvFlag;

    public int pdxFlag;

    public GrouperResultInternal.DiagnosisFlag pdxDiagnosisFlag;

    // Array lengths set the native layout, so each array holds 99 diagnosis entries and 100
    // procedure entries inline, taken from the limits in IGrouperKernel.
    public GrouperResultInternal.DiagnosisFlag[] diagnosesFlags = new GrouperResultInternal.DiagnosisFlag[IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES];
    public GrouperResultInternal.ProcedureFlag[] proceduresFlags = new GrouperResultInternal.ProcedureFlag[IGrouperKernel.MAX_PROCEDURES];

    @Structure.FieldOrder({"valid", "used"})
    public static class Flag extends Structure {
        public int valid;
        public int used;
    }

    // Declares used before valid, the reverse of Flag. Reordering either structure would read each
    // value from the other's slot.
    @Structure.FieldOrder({"used", "valid"})
    public static class WeightFlag extends Structure {
        public int used;
        public int valid;
    }

    @Structure.FieldOrder({"used", "valid", "ccl"})
    public static class DiagnosisFlag extends Structure {
        public int used;
        public int valid;
        public int ccl;
    }

    @Structure.FieldOrder({"used", "valid", "por"})
    public static class ProcedureFlag extends Structure {
        public int used;
        public int valid;
        public int por;
    }

}
