/*
 * Builds a grouper kernel from the first two arguments, then loads the weighting relation lines
 * into a map keyed by DRG. Each patient case line is then grouped, and the relation for the
 * resulting DRG is looked up. If a relation is found, the case's effective cost weight is
 * computed; if not, a note is printed instead.
 */
import java.nio.file.Files;
import java.nio.file.Paths;
import java.util.HashMap;
import java.util.Map;

import org.zenralio.grouper.EffectiveCostWeight;
import org.zenralio.grouper.GrouperResult;
import org.zenralio.grouper.PatientCase;
import org.zenralio.grouper.WeightingRelation;
import org.zenralio.grouper.kernel.GrouperKernel;
import org.zenralio.grouper.kernel.IGrouperKernel;

/**
 * Groups every patient case line of a file and prints its effective cost weight.
 * Arguments: kernel, grouper spec, patient case lines, weighting relation lines.
 */
public class GroupCases {

    public static void main(String[] args) throws Exception {
        IGrouperKernel kernel = GrouperKernel.create(args[0], args[1]);
        Map<String, WeightingRelation> relations = new HashMap<>();
        // Relations are read before any case is grouped so the lookup is complete. A DRG listed
        // twice keeps its later line, because HashMap.put replaces the earlier one.
        for (String line : Files.readAllLines(Paths.get(args[3]))) {
            WeightingRelation relation = WeightingRelation.parse(line);
            relations.put(relation.getDrg(), relation);
        }
        for (String line : Files.readAllLines(Paths.get(args[2]))) {
            PatientCase patientCase = PatientCase.parse(line);
            GrouperResult result = kernel.group(patientCase);
            WeightingRelation relation = relations.get(result.getDrg());
            String weight = "no weighting relation for DRG " + result.getDrg();
            if (relation != null) {
                EffectiveCostWeight effective = kernel.calculateEffectiveCostWeight(patientCase, relation);
                // Weights are fixed point with four decimals, so dividing by 10000.0 prints 11500
                // as 1.1500.
                weight = String.format("effective cost weight %.4f %s", effective.getEffectiveCostWeight() / 10000.0, effective.getCaseFlag());
            }
            System.out.println("case " + patientCase.getId() + " " + result + " " + result.getGst() + ", " + weight);
        }
    }
}
