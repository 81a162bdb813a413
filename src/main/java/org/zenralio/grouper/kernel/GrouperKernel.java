/*
 * Connects public case and weighting objects to a native grouping kernel through a JNA binding.
 * Inputs are copied into JNA structures and passed to the kernel, and the structures it fills are
 * mapped back into public objects, with integer codes turned into enum constants by ordinal. All
 * instances share one class-level lock, one result structure, and a record of which spec the
 * native kernel last loaded, while each instance also remembers its own spec. load must succeed
 * before group, and group reloads the instance's spec whenever another instance has loaded a
 * different one since.
 */
package org.zenralio.grouper.kernel;

import java.io.File;

import org.zenralio.grouper.EffectiveCostWeight;
import org.zenralio.grouper.GrouperResult;
import org.zenralio.grouper.PatientCase;
import org.zenralio.grouper.WeightingRelation;
import org.zenralio.grouper.internal.EffectiveCostWeightInternal;
import org.zenralio.grouper.internal.GrouperResultInternal;
import org.zenralio.grouper.internal.PatientCaseInternal;
import org.zenralio.grouper.internal.WeightingRelationInternal;
import org.zenralio.grouper.kernel.internal.GrouperKernelJNA;
import org.zenralio.grouper.kernel.internal.IGrouperKernelJNA;

public final class GrouperKernel implements IGrouperKernel {

    /**
     * Path of the spec the native kernel currently holds, shared by all instances. It is null
     * until a load succeeds and while a load is under way.
     */
    private static String specPathClass;
    /**
     * Spec this instance last loaded successfully. group compares it with specPathClass to decide
     * whether to reload.
     */
    private String specPath;
    /**
     * One output structure reused by every group call across all instances, so it is only filled
     * and read inside the class lock.
     */
    private static GrouperResultInternal resultInternal = new GrouperResultInternal();
    private final IGrouperKernelJNA grouperKernelJNA;

    /**
     * Returns a kernel with no spec loaded, so load must be called before group.
     */
    public static synchronized IGrouperKernel create(String kernel) {
    	return new GrouperKernel(kernel);
    }

    /**
     * Any IllegalArgumentException from load propagates, and then no kernel is returned.
     */
    public static synchronized IGrouperKernel create(String kernelName, String spec) {
        IGrouperKernel kernel = create(kernelName);
        kernel.load(spec);
        return kernel;
    }

    private GrouperKernel(String kernel) {
        this.grouperKernelJNA = GrouperKernelJNA.create(kernel);
    }

    /**
     * Converts both inputs to JNA structures, lets the native kernel fill a new
     * EffectiveCostWeightInternal, and maps that to the public type.
     */
    @Override
    public EffectiveCostWeight calculateEffectiveCostWeight(PatientCase patientCase, WeightingRelation weightingRelation) {
        EffectiveCostWeightInternal effectiveCostWeight = new EffectiveCostWeightInternal();
        this.grouperKernelJNA.calculateEffectiveCostWeight(effectiveCostWeight, convert(patientCase), convert(weightingRelation));
        return convert(effectiveCostWeight);
    }

    private EffectiveCostWeight convert(EffectiveCostWeightInternal effectiveCostWeight) {
        final EffectiveCostWeight result = new EffectiveCostWeight();
        result.setEffectiveCostWeight(effectiveCostWeight.effectiveCostWeight);
        // caseFlag is an ordinal, so 0 selects the first CaseType constant and 1 the second. A
        // code outside the enum's range throws ArrayIndexOutOfBoundsException.
        result.setCaseFlag(EffectiveCostWeight.CaseType.values()[effectiveCostWeight.caseFlag]);
        return result;
    }

    private WeightingRelationInternal convert(WeightingRelation weightingRelation) {
        final WeightingRelationInternal weightingRelationInternal = new WeightingRelationInternal();
        weightingRelationInternal.drg = weightingRelation.getDrg();
        weightingRelationInternal.costWeight = weightingRelation.getCostWeight();
        weightingRelationInternal.firstDayDiscount = weightingRelation.getFirstDayDiscount();
        weightingRelationInternal.firstDaySurcharge = weightingRelation.getFirstDaySurcharge();
        weightingRelationInternal.surchargePerDay = weightingRelation.getSurchargePerDay();
        weightingRelationInternal.discountPerDay = weightingRelation.getDiscountPerDay();
        weightingRelationInternal.avgDuration = weightingRelation.getAvgDuration();
        weightingRelationInternal.transferFlatrate = weightingRelation.getTransferFlatrate();
        weightingRelationInternal.useTransferFlatrate = weightingRelation.isUseTransferFlatrate() ? 1 : 0;
        return weightingRelationInternal;
    }

    /**
     * Null strings become empty strings, so the kernel receives "" rather than a NULL pointer for
     * those fields. Diagnosis and procedure arrays must hold exactly 99 and 100 entries, or the
     * setters throw IllegalArgumentException.
     */
    private static PatientCaseInternal convert(PatientCase patientCase) {
        final PatientCaseInternal patientCaseInternal = new PatientCaseInternal();
        patientCaseInternal.birthHouse = patientCase.isBirthHouse() ? 1 : 0;
        patientCaseInternal.id = patientCase.getId();
        patientCaseInternal.entryDate = patientCase.getEntryDate() == null ? "" : patientCase.getEntryDate();
        patientCaseInternal.exitDate = patientCase.getExitDate() == null ? "" : patientCase.getExitDate();
        patientCaseInternal.birthDate = patientCase.getBirthDate() == null ? "" : patientCase.getBirthDate();
        patientCaseInternal.leaveDays = patientCase.getLeaveDays();
        patientCaseInternal.ageYears = patientCase.getAgeYears();
        patientCaseInternal.ageDays = patientCase.getAgeDays();
        patientCaseInternal.admWeight = patientCase.getAdmWeight();
        patientCaseInternal.sex = patientCase.getSex() == null ? "" : patientCase.getSex();
        patientCaseInternal.adm = patientCase.getAdm() == null ? "" : patientCase.getAdm();
        patientCaseInternal.sep = patientCase.getSep() == null ? "" : patientCase.getSep();
        patientCaseInternal.los = patientCase.getLos();
        patientCaseInternal.sdf = patientCase.getSdf() == null ? "" : patientCase.getSdf();
        patientCaseInternal.hmv = patientCase.getHmv();
        patientCaseInternal.pdx = patientCase.getPdx() == null ? "" : patientCase.getPdx();

        patientCaseInternal.setDiagnoses(patientCase.getDiagnoses());
        patientCaseInternal.setProcedures(patientCase.getProcedures());
        return patientCaseInternal;
    }

    /**
     * Flag structures become booleans and other int codes become enum constants by ordinal. Each
     * array entry is converted, so the result always has 99 diagnosis flags and 100 procedure
     * flags.
     */
    private static GrouperResult convert(GrouperResultInternal internalResult) {
        final GrouperResult grouperResult = new GrouperResult();
        grouperResult.setAdmFlag(internalToExternalFlag(internalResult.admFlag));
        grouperResult.setAdmWeightFlag(internalToExternalAdmWeightFlag(internalResult.admWeightFlag));
        grouperResult.setAgeFlag(internalToExternalFlag(internalResult.ageFlag));

        final GrouperResult.DiagnosisFlag[] flags = new GrouperResult.DiagnosisFlag[internalResult.diagnosesFlags.length];
        for(int i = 0; i < internalResult.diagnosesFlags.length; i++) {
            flags[i] = internalToExternalDiagnosisFlag(internalResult.diagnosesFlags[i]);
        }
        grouperResult.setDiagnosesFlags(flags);

        grouperResult.setDrg(internalResult.drg);
        // gst is an ordinal: a gst of 2 selects GSTFlag.values()[2], the third constant. An
        // out-of-range code throws ArrayIndexOutOfBoundsException, and the same holds for pdxFlag.
        grouperResult.setGst(GrouperResult.GSTFlag.values()[internalResult.gst]);
        grouperResult.setHmvFlag(internalToExternalFlag(internalResult.hmvFlag));
        grouperResult.setLosFlag(internalToExternalFlag(internalResult.losFlag));
        grouperResult.setMdc(internalResult.mdc);
        grouperResult.setPccl(internalResult.pccl);
        grouperResult.setPdxDiagnosisFlag(internalToExternalDiagnosisFlag(internalResult.pdxDiagnosisFlag));
        grouperResult.setPdxFlag(GrouperResult.PDXFlag.values()[internalResult.pdxFlag]);

        final GrouperResult.ProcedureFlag[] procs = new GrouperResult.ProcedureFlag[internalResult.proceduresFlags.length];
        for(int i = 0; i < internalResult.proceduresFlags.length; i++) {
            procs[i] = internalToExternalProceduresFlag(internalResult.proceduresFlags[i]);
        }
        grouperResult.setProceduresFlags(procs);

        grouperResult.setSdfFlag(internalToExternalFlag(internalResult.sdfFlag));
        grouperResult.setSepFlag(internalToExternalFlag(internalResult.sepFlag));
        grouperResult.setSexFlag(internalToExternalFlag(internalResult.sexFlag));

        return grouperResult;
    }

    private static GrouperResult.ProcedureFlag internalToExternalProceduresFlag(GrouperResultInternal.ProcedureFlag procedureFlag) {
        GrouperResult.ProcedureFlag external = new GrouperResult.ProcedureFlag();
        external.used = GrouperResult.ProcedureFlag.PUsed.values()[procedureFlag.used];
        external.valid = GrouperResult.ProcedureFlag.PValid.values()[procedureFlag.valid];
        external.por = GrouperResult.ProcedureFlag.Procedure.values()[procedureFlag.por];
        return external;
    }

    private static GrouperResult.DiagnosisFlag internalToExternalDiagnosisFlag(GrouperResultInternal.DiagnosisFlag diagnosisFlag) {
        GrouperResult.DiagnosisFlag external = new GrouperResult.DiagnosisFlag();
        // Any nonzero used value counts as true. valid is an ordinal into DValid, and ccl is
        // copied unchanged.
        external.used = diagnosisFlag.used != 0;
        external.valid = GrouperResult.DiagnosisFlag.DValid.values()[diagnosisFlag.valid];
        external.ccl = diagnosisFlag.ccl;
        return external;
    }

    private static GrouperResult.WeightFlag internalToExternalAdmWeightFlag(GrouperResultInternal.WeightFlag admWeightFlag) {
        GrouperResult.WeightFlag external = new GrouperResult.WeightFlag();
        // Unlike the plain Flag, both fields here are ordinals into WUsed and WValid rather than
        // booleans.
        external.used = GrouperResult.WUsed.values()[admWeightFlag.used];
        external.valid = GrouperResult.WValid.values()[admWeightFlag.valid];
        return external;
    }

    private static GrouperResult.Flag internalToExternalFlag(GrouperResultInternal.Flag flag) {
        GrouperResult.Flag external = new GrouperResult.Flag();
        // Nonzero means true, so codes of 1 and 2 both give true and only 0 gives false.
        external.used = flag.used != 0;
        external.valid = flag.valid != 0;
        return external;
    }

    /**
     * Holds the class lock for the whole call, because the native kernel keeps a single loaded
     * spec and writes into the shared resultInternal.
     */
    @Override
    public GrouperResult group(final PatientCase patientCase) {
        synchronized(GrouperKernel.class) {
            // Reloads first when another instance loaded a different spec, or when a load failed
            // and left specPathClass null. For example, if A loads x and B loads y, A.group
            // reloads x.
            if(!specPath.equals(specPathClass)) {
                load(specPath);
            }
            PatientCaseInternal patientCaseInternal = convert(patientCase);
            // JNA writes patientCaseInternal to native memory before the call and reads it back
            // afterwards, so whatever the kernel set in it is visible here.
            grouperKernelJNA.group(resultInternal, patientCaseInternal);
            // Copies whatever the kernel left in los, ageYears and ageDays back onto the caller's
            // case, replacing the values passed in.
            patientCase.setLos(patientCaseInternal.los);
            patientCase.setAgeYears(patientCaseInternal.ageYears);
            patientCase.setAgeDays(patientCaseInternal.ageDays);
            // Converted while still inside the lock, since the next group call overwrites
            // resultInternal.
            return convert(resultInternal);
        }
    }

    /**
     * Throws IllegalArgumentException for a null or blank path, a missing file, or a nonzero
     * kernel result. On success it records the path for this instance and as the kernel's current
     * spec.
     */
    @Override
    public void load(String specPath) {
        synchronized(GrouperKernel.class) {
            if(specPath == null || specPath.trim().length() < 1) {
                throw new IllegalArgumentException("No grouper provided");
            }
            if(!new File(specPath).exists()) {
                throw new IllegalArgumentException(String.format("%s is not a valid grouper spec", specPath));
            }
            // The kernel may hold no spec after a rejected load, so none is recorded until it succeeds.
            specPathClass = null;
            int loadResult = grouperKernelJNA.loadGrouper(specPath);
            if(loadResult != 0) {
                throw new IllegalArgumentException(String.format("Failed to load %s due to invalid spec format. Kernel result value %s", specPath, loadResult));
            }
            // Set only after the kernel returns 0, so a failed load keeps this instance's previous
            // spec, which group then reloads.
            this.specPath = specPath;
            specPathClass = specPath;
        }
    }

}
