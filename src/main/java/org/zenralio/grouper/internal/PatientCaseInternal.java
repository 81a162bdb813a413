/*
 * JNA mirror of one patient case passed to the native kernel. GrouperKernel fills it before
 * grouping and reads back some fields afterwards. Diagnosis and procedure codes are held as
 * fixed-length arrays of native string pointers, set through setDiagnoses and setProcedures.
 */
package org.zenralio.grouper.internal;

import com.sun.jna.Pointer;
import com.sun.jna.StringArray;
import com.sun.jna.Structure;

import org.zenralio.grouper.kernel.IGrouperKernel;

@Structure.FieldOrder({"birthHouse", "id", "entryDate", "exitDate", "birthDate", "leaveDays", "ageYears", "ageDays", "admWeight", "sex", "adm", "sep", "los", "sdf", "hmv", "pdx", "diagnoses", "procedures"})
public final class PatientCaseInternal extends Structure {

    public PatientCaseInternal() {
    }

    public int birthHouse;
    public String id = "";
    public String entryDate = "";
    public String exitDate = "";
    public String birthDate = "";
    public int leaveDays = 0;
    public int ageYears = 0;
    public int ageDays = 0;
    public int admWeight = 0;
    public String sex = "U";
    public String adm = "";
    public String sep = "";
    public int los = 0;
    public String sdf = "";
    public int hmv = 0;
    public String pdx = "";

    // Inline arrays of 99 and 100 pointers. They stay null until the setters run.
    public Pointer[] diagnoses;
    public Pointer[] procedures;

    // Keeps each StringArray, whose native memory the pointers in diagnoses and procedures refer
    // to, reachable for as long as this structure is.
    private StringArray diagnosesStringArray;
    private StringArray proceduresStringArray;

    public void setDiagnoses(String[] diagnoses) {
        // Exactly 99 entries are required, so the caller must pad a shorter list. getPointerArray
        // then reads exactly that many pointers, leaving out the trailing null pointer that
        // StringArray appends.
        if(diagnoses.length != IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES) {
            throw new IllegalArgumentException("size of diagnoses array must be exactly 99");
        }
        this.diagnosesStringArray = new StringArray(diagnoses);
        this.diagnoses = diagnosesStringArray.getPointerArray(0, IGrouperKernel.MAX_ADDITIONAL_DIAGNOSES);
    }

    public void setProcedures(String[] procedures) {
        if(procedures.length != IGrouperKernel.MAX_PROCEDURES) {
            throw new IllegalArgumentException("size of procedure array must be exactly 100");
        }
        this.proceduresStringArray = new StringArray(procedures);
        this.procedures = proceduresStringArray.getPointerArray(0, IGrouperKernel.MAX_PROCEDURES);
    }
}
