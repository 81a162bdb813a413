/*
 * Drives the JNA grouper kernel, loaded as the native library grouperkernel, with two test specs.
 * Covers refused loads, grouping with its flags, values the kernel writes back into the case, two
 * kernel instances used in turn, and effective cost weight for each case type. Kernels are made
 * with GrouperKernel.create, either with a spec or bare and then given one through load.
 */
package org.zenralio.grouper.kernel;

import static org.junit.Assert.assertEquals;
import static org.junit.Assert.assertFalse;
import static org.junit.Assert.assertTrue;
import static org.junit.Assert.fail;

import org.junit.Test;
import org.zenralio.grouper.EffectiveCostWeight;
import org.zenralio.grouper.EffectiveCostWeight.CaseType;
import org.zenralio.grouper.GrouperResult;
import org.zenralio.grouper.PatientCase;
import org.zenralio.grouper.WeightingRelation;

/**
 * Runs through JNA on the stand-in kernel that the build makes in target/ (jna.library.path).
 */
public class GrouperKernelTest {

    private static final String KERNEL = "grouperkernel";
    private static final String SPEC_A = "src/test/resources/spec-a.txt";
    private static final String SPEC_B = "src/test/resources/spec-b.txt";

    /**
     * Builds a 210-field case line with age 60, length of stay 5 and the given principal
     * diagnosis. The additional diagnoses are padded with nulls to MAX_ADDITIONAL_DIAGNOSES, the
     * exact length setDiagnoses accepts. Passing more diagnoses than that makes arraycopy throw.
     */
    private static PatientCase patientCase(String pdx, String... diagnoses) {
        PatientCase patientCase = PatientCase.parse("1;60;0;0;M;01;00;5;0;0;" + pdx + new String(new char[199]).replace('\0', ';'));
        String[] all = new String[IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES];
        System.arraycopy(diagnoses, 0, all, 0, diagnoses.length);
        patientCase.setDiagnoses(all);
        return patientCase;
    }

    /**
     * The check passes only if load throws IllegalArgumentException with a message containing the
     * given text. fail throws an AssertionError, which this catch does not swallow, and any other
     * exception ends the test.
     */
    private static void assertRefused(IGrouperKernel kernel, String spec, String message) {
        try {
            kernel.load(spec);
            fail(spec);
        } catch (IllegalArgumentException e) {
            assertTrue(e.getMessage(), e.getMessage().contains(message));
        }
    }

    @Test
    public void loadRefusesBlankMissingAndRejectedSpecs() {
        // Created without a spec, so each check below goes through load.
        IGrouperKernel kernel = GrouperKernel.create(KERNEL);
        assertRefused(kernel, " ", "No grouper provided");
        assertRefused(kernel, "src/test/resources/missing.txt", "is not a valid grouper spec");
        assertRefused(kernel, "src/test/resources/malformed.txt", "Kernel result value 2");
    }

    @Test
    public void groupsBySpec() {
        IGrouperKernel kernel = GrouperKernel.create(KERNEL, SPEC_A);
        // Diagnosis 1 repeats the principal diagnosis, so its flags report ALREADY_IN_PDX and not
        // used. Diagnosis 2 gives ccl 3, matching the PCCL 3 in the result.
        GrouperResult result = kernel.group(patientCase("I21.0", "E11.9", "I21.0", "E11.73"));
        assertEquals("(DRG: F60A, MDC: 05, PCCL: 3)", result.toString());
        assertEquals(GrouperResult.GSTFlag.NORMAL_GROUP, result.getGst());
        assertEquals(GrouperResult.PDXFlag.VALID_PDX, result.getPdxFlag());
        assertEquals(GrouperResult.DiagnosisFlag.DValid.ALREADY_IN_PDX, result.getDiagnosesFlags()[1].valid);
        assertFalse(result.getDiagnosesFlags()[1].used);
        assertEquals(3, result.getDiagnosesFlags()[2].ccl);

        // An empty principal diagnosis still returns a result, with the error group 960Z.
        result = kernel.group(patientCase(""));
        assertEquals(GrouperResult.GSTFlag.INVALID_OR_EMPTY_PDX, result.getGst());
        assertEquals("960Z", result.getDrg());
    }

    @Test
    public void groupCopiesDerivedLosAndAgeBack() {
        PatientCase patientCase = patientCase("I21.4");
        patientCase.setEntryDate("202601101200");
        patientCase.setExitDate("202601180900");
        patientCase.setBirthDate("196501151200");
        patientCase.setLeaveDays(1);
        GrouperResult result = GrouperKernel.create(KERNEL, SPEC_A).group(patientCase);
        assertEquals("F60B", result.getDrg());
        // The parsed line held length of stay 5, so 7 shows the kernel's value, derived from the
        // dates and the leave day, is copied back into the case.
        assertEquals(7, patientCase.getLos());
        assertEquals(60, patientCase.getAgeYears());
    }

    @Test
    public void kernelsTakingTurnsGroupByTheirOwnSpec() {
        // Both instances share one native library, each holding its own spec.
        IGrouperKernel a = GrouperKernel.create(KERNEL, SPEC_A);
        IGrouperKernel b = GrouperKernel.create(KERNEL, SPEC_B);
        assertEquals("F60A", a.group(patientCase("I21.0")).getDrg());
        assertEquals("Z01Z", b.group(patientCase("I21.0")).getDrg());
        assertEquals("F60A", a.group(patientCase("I21.0")).getDrg());
        // A refused load leaves a with the spec it had, and a spec the kernel dropped is reloaded.
        assertRefused(a, " ", "No grouper provided");
        // Grouping with b in between means a's next call must not run on b's spec.
        b.group(patientCase("I21.0"));
        assertEquals("F60A", a.group(patientCase("I21.0")).getDrg());
        assertRefused(a, "src/test/resources/malformed.txt", "Kernel result value 2");
        assertEquals("F60A", a.group(patientCase("I21.0")).getDrg());
    }

    /**
     * Sets the length of stay on the shared case before each calculation, so one case and one
     * relation serve every case type below.
     */
    private static void assertWeight(IGrouperKernel kernel, PatientCase patientCase, WeightingRelation relation, int los, int weight, CaseType type) {
        patientCase.setLos(los);
        EffectiveCostWeight result = kernel.calculateEffectiveCostWeight(patientCase, relation);
        assertEquals(weight, result.getEffectiveCostWeight());
        assertEquals(type, result.getCaseFlag());
    }

    @Test
    public void effectiveCostWeightByCaseType() {
        IGrouperKernel kernel = GrouperKernel.create(KERNEL, SPEC_A);
        // Scaled this reads as cost weight 10000, average duration 60000, discount from day 2 at
        // 1000 per day, surcharge from day 10 at 500 per day, and transfer flatrate 2000, switched
        // on by the ninth column.
        WeightingRelation relation = WeightingRelation.parse("F60A;1.0;6.0;2;0.1;10;0.05;0.2;X");
        PatientCase patientCase = patientCase("I21.0");
        // The expected 8000 and 11500 below equal 10000 less 2 × 1000 and 10000 plus 3 × 500.
        assertWeight(kernel, patientCase, relation, 5, 10000, CaseType.INLIER);
        assertWeight(kernel, patientCase, relation, 1, 8000, CaseType.LOWER_OUTLIER);
        assertWeight(kernel, patientCase, relation, 12, 11500, CaseType.UPPER_OUTLIER);
        // Separation 06 makes the case TRANSFERRED, and it stays set for the unweighted check.
        patientCase.setSep("06");
        assertWeight(kernel, patientCase, relation, 3, 4000, CaseType.TRANSFERRED);
        // WeightingRelation is mutable, so a zero cost weight here yields weight 0 and UNWEIGHTED.
        relation.setCostWeight(0);
        assertWeight(kernel, patientCase, relation, 3, 0, CaseType.UNWEIGHTED);
    }
}
