/*
 * Stand-in for the native grouper kernel that GrouperKernel loads with JNA. The real kernel and
 * its spec files can't be had here, so this one groups by a small spec of its own and computes
 * every value from its input. The Maven build compiles it into target/libgrouperkernel.so.
 *
 * Spec file: one rule a line; blank lines and lines starting with '#' are skipped.
 *   PDX;<ICD prefix>;<DRG>;<MDC>   a principal diagnosis that starts with the prefix groups to
 *                                  that DRG and MDC
 *   CCL;<ICD prefix>;<level 0-4>   a secondary diagnosis that starts with the prefix has that
 *                                  complication level
 * The longest matching prefix wins. loadGrouper returns 0 when the file was read, holds at least
 * one PDX rule and no other kind of line; 1 when it can't be read, 2 on a malformed line and 3
 * when it holds no PDX rule. One spec is held at a time, for the whole library.
 *
 * Dates are yyyyMMddHHmm. The structs follow the JNA Structure classes in
 * org.zenralio.grouper.internal field for field; enum values are the ordinals of the Java enums.
 */
#define _DEFAULT_SOURCE
#include <stdio.h>
#include <stdlib.h>
#include <string.h>
#include <time.h>

typedef struct { int valid, used; } Flag;
typedef struct { int used, valid; } WeightFlag;
typedef struct { int used, valid, ccl; } DiagnosisFlag;
typedef struct { int used, valid, por; } ProcedureFlag;

typedef struct {
	char *drg, *mdc;
	int pccl, gst;
	Flag ageFlag;
	WeightFlag admWeightFlag;
	Flag sexFlag, admFlag, sepFlag, losFlag, sdfFlag, hmvFlag;
	int pdxFlag;
	DiagnosisFlag pdxDiagnosisFlag;
	DiagnosisFlag diagnosesFlags[99];
	ProcedureFlag proceduresFlags[100];
} GrouperResult;

typedef struct {
	int birthHouse;
	char *id, *entryDate, *exitDate, *birthDate;
	int leaveDays, ageYears, ageDays, admWeight;
	char *sex, *adm, *sep;
	int los;
	char *sdf;
	int hmv;
	char *pdx;
	char *diagnoses[99];
	char *procedures[100];
} PatientCase;

typedef struct {
	char *drg;
	int costWeight, firstDayDiscount, firstDaySurcharge, surchargePerDay, discountPerDay, avgDuration, transferFlatrate, useTransferFlatrate;
} WeightingRelation;

typedef struct { int effectiveCostWeight, caseFlag; } EffectiveCostWeight;

enum { NORMAL_GROUP, INVALID_OR_EMPTY_PDX, ICD_NOT_VALID_PDX, NO_DRG, INVALID_AGE, INVALID_SEX, INVALID_SEP_OR_ADM, INVALID_ADM_WEIGHT, INVALID_LOS, INVALID_SDF };
enum { VALID_PDX, INVALID_ICD_OR_EMPTY, VWXY_AS_PDX, INADMISSIBLE_AS_PDX };
enum { VALID_DIAGNOSIS, INVALID_DIAGNOSIS, ALREADY_IN_PDX };
enum { PROC_NOT_USED, PROC_USED };
enum { PROC_VALID };
enum { SRG, OR, NONOR };
enum { WEIGHT_NOT_USED, VALUE_IN_FIELD_USED, DEFAULT_VALUE_USED };
enum { VALID_WEIGHT, INVALID_WEIGHT, WEIGHT_AGE_CONFLICT };
enum { UNDEFINED, INLIER, UPPER_OUTLIER, LOWER_OUTLIER, TRANSFERRED, UNWEIGHTED };

typedef struct { int pdx; char *prefix, *drg, *mdc; int ccl; } Rule;

static Rule *rules;
static int ruleCount;

static int empty(const char *s) { return s == NULL || *s == '\0'; }

static int eq(const char *a, const char *b) { return a != NULL && strcmp(a, b) == 0; }

static void clearRules(void) {
	for (int i = 0; i < ruleCount; ++i) {
		free(rules[i].prefix);
		free(rules[i].drg);
		free(rules[i].mdc);
	}
	free(rules);
	rules = NULL;
	ruleCount = 0;
}

/* Splits line at ';' into at most 5 fields; a fifth means too many. */
static int split(char *line, char **fields) {
	int n = 0;
	fields[n++] = line;
	for (char *p = line; n < 5 && (p = strchr(p, ';')) != NULL; ) {
		*p++ = '\0';
		fields[n++] = p;
	}
	return n;
}

int loadGrouper(const char *grouperPath) {
	char line[1024], *f[5];
	int pdxRules = 0, result = 0;
	FILE *in = fopen(grouperPath, "r");
	clearRules();
	if (in == NULL) return 1;
	while (result == 0 && fgets(line, sizeof line, in) != NULL) {
		line[strcspn(line, "\r\n")] = '\0';
		if (line[0] == '\0' || line[0] == '#') continue;
		int n = split(line, f);
		Rule rule = { 0 };
		if (n == 4 && eq(f[0], "PDX") && !empty(f[1]) && !empty(f[2])) {
			rule.pdx = 1;
			rule.drg = strdup(f[2]);
			rule.mdc = strdup(f[3]);
			++pdxRules;
		} else if (n == 3 && eq(f[0], "CCL") && !empty(f[1]) && strlen(f[2]) == 1 && f[2][0] >= '0' && f[2][0] <= '4') {
			rule.ccl = f[2][0] - '0';
		} else {
			result = 2;
			break;
		}
		rule.prefix = strdup(f[1]);
		rules = realloc(rules, (ruleCount + 1) * sizeof(Rule));
		rules[ruleCount++] = rule;
	}
	fclose(in);
	if (result == 0 && pdxRules == 0) result = 3;
	if (result != 0) clearRules();
	return result;
}

/* The longest PDX (pdx 1) or CCL (pdx 0) rule whose prefix starts code, or NULL. */
static const Rule *match(const char *code, int pdx) {
	const Rule *best = NULL;
	if (empty(code)) return NULL;
	for (int i = 0; i < ruleCount; ++i) {
		size_t len = strlen(rules[i].prefix);
		if (rules[i].pdx == pdx && strncmp(code, rules[i].prefix, len) == 0 && (best == NULL || len > strlen(best->prefix))) best = &rules[i];
	}
	return best;
}

/* Reads a yyyyMMddHHmm date that is not all zeros into y, m, d; 0 when there is none. */
static int date(const char *s, int *y, int *m, int *d) {
	if (s == NULL || strlen(s) != 12 || strspn(s, "0123456789") != 12 || strspn(s, "0") == 12) return 0;
	return sscanf(s, "%4d%2d%2d", y, m, d) == 3;
}

static long days(int y, int m, int d) {
	struct tm t = { 0 };
	t.tm_year = y - 1900;
	t.tm_mon = m - 1;
	t.tm_mday = d;
	return (long) (timegm(&t) / 86400);
}

static void flag(Flag *f, int valid, int used) {
	f->valid = valid;
	f->used = used;
}

int group(GrouperResult *out, PatientCase *patientCase) {
	PatientCase *pc = patientCase;
	int ey, em, ed, y, m, d;
	int entry = date(pc->entryDate, &ey, &em, &ed);
	if (entry && date(pc->exitDate, &y, &m, &d)) {
		pc->los = (int) (days(y, m, d) - days(ey, em, ed)) - pc->leaveDays;
	}
	if (entry && date(pc->birthDate, &y, &m, &d)) {
		pc->ageYears = ey - y - (em < m || (em == m && ed < d));
		pc->ageDays = pc->ageYears < 1 ? (int) (days(ey, em, ed) - days(y, m, d)) : 0;
	}

	flag(&out->ageFlag, pc->ageYears >= 0 && pc->ageYears <= 124 && pc->ageDays >= 0 && pc->ageDays <= 365, 1);
	flag(&out->sexFlag, eq(pc->sex, "M") || eq(pc->sex, "W") || eq(pc->sex, "U"), 1);
	flag(&out->admFlag, !empty(pc->adm), 1);
	flag(&out->sepFlag, !empty(pc->sep), 1);
	flag(&out->losFlag, pc->los >= 0, 1);
	flag(&out->sdfFlag, empty(pc->sdf) || eq(pc->sdf, "0") || eq(pc->sdf, "1"), 1);
	flag(&out->hmvFlag, pc->hmv >= 0, pc->hmv > 0);
	if (pc->ageYears < 1) {
		out->admWeightFlag.used = pc->admWeight > 0 ? VALUE_IN_FIELD_USED : DEFAULT_VALUE_USED;
		out->admWeightFlag.valid = pc->admWeight >= 0 ? VALID_WEIGHT : INVALID_WEIGHT;
	} else {
		out->admWeightFlag.used = WEIGHT_NOT_USED;
		out->admWeightFlag.valid = pc->admWeight > 0 ? WEIGHT_AGE_CONFLICT : VALID_WEIGHT;
	}

	const Rule *rule = match(pc->pdx, 1);
	if (empty(pc->pdx)) out->pdxFlag = INVALID_ICD_OR_EMPTY;
	else if (strchr("VWXY", pc->pdx[0]) != NULL) out->pdxFlag = VWXY_AS_PDX;
	else out->pdxFlag = rule != NULL ? VALID_PDX : INADMISSIBLE_AS_PDX;
	out->pdxDiagnosisFlag.used = out->pdxFlag == VALID_PDX;
	out->pdxDiagnosisFlag.valid = out->pdxFlag == VALID_PDX ? VALID_DIAGNOSIS : INVALID_DIAGNOSIS;
	out->pdxDiagnosisFlag.ccl = 0;

	out->pccl = 0;
	for (int i = 0; i < 99; ++i) {
		DiagnosisFlag *f = &out->diagnosesFlags[i];
		const char *dx = pc->diagnoses[i];
		const Rule *ccl = match(dx, 0);
		f->used = !empty(dx) && !eq(dx, pc->pdx);
		f->valid = !empty(dx) && eq(dx, pc->pdx) ? ALREADY_IN_PDX : VALID_DIAGNOSIS;
		f->ccl = f->used && ccl != NULL ? ccl->ccl : 0;
		if (f->ccl > out->pccl) out->pccl = f->ccl;
	}
	for (int i = 0; i < 100; ++i) {
		int used = !empty(pc->procedures[i]);
		out->proceduresFlags[i].used = used ? PROC_USED : PROC_NOT_USED;
		out->proceduresFlags[i].valid = PROC_VALID;
		out->proceduresFlags[i].por = used ? NONOR : SRG;
	}

	/* The first three PDXFlag codes after VALID_PDX match those of GSTFlag after NORMAL_GROUP. */
	out->gst = out->pdxFlag != VALID_PDX ? out->pdxFlag
		: !out->ageFlag.valid ? INVALID_AGE
		: !out->sexFlag.valid ? INVALID_SEX
		: !out->admFlag.valid || !out->sepFlag.valid ? INVALID_SEP_OR_ADM
		: out->admWeightFlag.valid == INVALID_WEIGHT ? INVALID_ADM_WEIGHT
		: !out->losFlag.valid ? INVALID_LOS
		: !out->sdfFlag.valid ? INVALID_SDF
		: NORMAL_GROUP;
	out->drg = out->gst == NORMAL_GROUP ? rule->drg : "960Z";
	out->mdc = out->gst == NORMAL_GROUP ? rule->mdc : "";
	return 0;
}

int calculateEffectiveCostWeight(EffectiveCostWeight *out, PatientCase *patientCase, WeightingRelation *relativeWeight) {
	WeightingRelation *w = relativeWeight;
	int los = patientCase->los, avg = w->avgDuration / 10000, weight = w->costWeight;
	if (w->costWeight <= 0) {
		out->caseFlag = UNWEIGHTED;
		weight = 0;
	} else if (los < 0) {
		out->caseFlag = UNDEFINED;
		weight = 0;
	} else if (w->firstDayDiscount > 0 && los <= w->firstDayDiscount) {
		out->caseFlag = LOWER_OUTLIER;
		weight -= (w->firstDayDiscount - los + 1) * w->discountPerDay;
	} else if (w->firstDaySurcharge > 0 && los >= w->firstDaySurcharge) {
		out->caseFlag = UPPER_OUTLIER;
		weight += (los - w->firstDaySurcharge + 1) * w->surchargePerDay;
	} else if (eq(patientCase->sep, "06") && w->useTransferFlatrate && los < avg) {
		out->caseFlag = TRANSFERRED;
		weight -= (avg - los) * w->transferFlatrate;
	} else {
		out->caseFlag = INLIER;
	}
	out->effectiveCostWeight = weight < 0 ? 0 : weight;
	return 0;
}
