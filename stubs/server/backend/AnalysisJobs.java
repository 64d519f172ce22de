/*
 * Stand-in for the server methods of the study-analysis, wrong-topic, scholarship and points jobs: StudyAnalysis.php, ScholarshipPlan.php, Account.php points, System.php scholarship pages.
 */
package backend;

class AnalysisJobs {

	AnalysisJobs(Backend b) {
	}
}
