/*
 * Holds one user's profile and play statistics as a mutable, serializable record with no behaviour
 * of its own. Callers fill it through setters and read it back through getters, and each pair
 * touches exactly one field. The statistics come in families of score, average score, average
 * time, minimum time, maximum time and solved-question count, each kept for ever, daily, weekly,
 * monthly and yearly periods with a separate rank per period. Nothing is computed or checked here,
 * so keeping the values consistent with each other is the caller's job. Two collections, solved
 * questions and games, are shared by reference rather than copied.
 */
package com.veldeto.mathiac;

import java.io.Serializable;
import java.util.ArrayList;
import java.util.Map;

/**
 * No constructor is declared, so Java supplies a public no-argument one and every field starts as
 * null, including the collections. No serialVersionUID is declared, so Java serialization computes
 * one from the class's structure. Adding, removing or retyping a field changes that value, and
 * streams written by the earlier shape then fail to deserialize with InvalidClassException.
 */
public class User implements Serializable{
    /**
     * The identifier is stored as given; setUserId does not trim, validate or reject null or empty
     * strings.
     */
    private String user_id;
    private String user_name;
    private String user_email;
    /**
     * Kept as an Integer, not image data, and never range-checked. Reading it into an int while it
     * is still null throws NullPointerException on unboxing.
     */
    private Integer user_profile_photo;
    private Integer user_level;
    /**
     * Both joker counters are boxed Integers with no floor. A caller doing
     * setUserHintJoker(getUserHintJoker() - 1) stores -1 when the count is 0, and throws
     * NullPointerException when the field was never set.
     */
    private Integer hint_joker_number;
    private Integer solution_joker_number;
    /**
     * Score totals use Integer, so any caller arithmetic wraps silently at the int limit. For
     * example, 2147483647 + 1 is stored as -2147483648, and nothing here detects it.
     */
    private Integer user_score_ever;
    private Integer user_score_daily;
    private Integer user_score_weekly;
    private Integer user_score_monthly;
    private Integer user_score_yearly;
    /**
     * Ranks are stored values only. Nothing in this class recomputes a rank when the matching
     * score changes, so a rank stays stale until its own setter is called.
     */
    private Integer user_score_rank_ever;
    private Integer user_score_rank_daily;
    private Integer user_score_rank_weekly;
    private Integer user_score_rank_monthly;
    private Integer user_score_rank_yearly;
    /**
     * Averages are Doubles and may hold NaN or infinity unchanged; for instance, a caller storing
     * 0.0 / 0.0 keeps NaN. NaN never equals itself, so a comparison of that value with == or
     * equals-based checks can behave unexpectedly.
     */
    private Double user_avg_score_ever;
    private Double user_avg_score_daily;
    private Double user_avg_score_weekly;
    private Double user_avg_score_monthly;
    private Double user_avg_score_yearly;
    private Integer user_avg_score_rank_ever;
    private Integer user_avg_score_rank_daily;
    private Integer user_avg_score_rank_weekly;
    private Integer user_avg_score_rank_monthly;
    private Integer user_avg_score_rank_yearly;
    /**
     * The time families are declared ever, yearly, monthly, weekly, daily, while the score
     * families go ever, daily, weekly, monthly, yearly. Default serialization matches fields by
     * name, not position, so reordering is harmless but renaming is not.
     */
    private Double user_avg_time_ever;
    private Double user_avg_time_yearly;
    private Double user_avg_time_monthly;
    private Double user_avg_time_weekly;
    private Double user_avg_time_daily;
    private Integer user_avg_time_rank_ever;
    private Integer user_avg_time_rank_yearly;
    private Integer user_avg_time_rank_monthly;
    private Integer user_avg_time_rank_weekly;
    private Integer user_avg_time_rank_daily;
    /**
     * Minimum, average and maximum times are independent fields. No rule such as min less than or
     * equal to average less than or equal to max is enforced, so a caller may store any
     * combination, including null in one and values in the others.
     */
    private Double user_min_time_ever;
    private Double user_min_time_yearly;
    private Double user_min_time_monthly;
    private Double user_min_time_weekly;
    private Double user_min_time_daily;
    private Integer user_min_time_rank_ever;
    private Integer user_min_time_rank_yearly;
    private Integer user_min_time_rank_monthly;
    private Integer user_min_time_rank_weekly;
    private Integer user_min_time_rank_daily;
    private Double user_max_time_ever;
    private Double user_max_time_yearly;
    private Double user_max_time_monthly;
    private Double user_max_time_weekly;
    private Double user_max_time_daily;
    private Integer user_max_time_rank_ever;
    private Integer user_max_time_rank_yearly;
    private Integer user_max_time_rank_monthly;
    private Integer user_max_time_rank_weekly;
    private Integer user_max_time_rank_daily;
    /**
     * These counts are separate from listOfSolvedQuestions. Adding an entry to the map does not
     * change any count, and setting a count does not touch the map, so callers must update both to
     * keep them in step.
     */
    private Integer solved_question_number_ever;
    private Integer solved_question_number_yearly;
    private Integer solved_question_number_monthly;
    private Integer solved_question_number_weekly;
    private Integer solved_question_number_daily;
    private Integer solved_question_number_rank_ever;
    private Integer solved_question_number_rank_yearly;
    private Integer solved_question_number_rank_monthly;
    private Integer solved_question_number_rank_weekly;
    private Integer solved_question_number_rank_daily;
    /**
     * Saved-period markers are plain Strings with no format enforced. The second set, with the _2
     * suffix, is fully independent of the first; setting one never changes the other.
     */
    private String user_last_saved_year;
    private String user_last_saved_month;
    private String user_last_saved_week;
    private String user_last_saved_day;
    private String user_last_saved_year_2;
    private String user_last_saved_month_2;
    private String user_last_saved_week_2;
    private String user_last_saved_day_2;
    /**
     * The field is public as well as exposed through accessors, so code can replace or edit it
     * without the setter. Map is not itself Serializable. If the object assigned here is of a
     * non-serializable class, writing this User throws NotSerializableException.
     */
    public Map<String, Integer> listOfSolvedQuestions;
    /**
     * ArrayList and String are both Serializable, so this list serializes with the object. A null
     * list serializes as null and remains null after reading back.
     */
    public ArrayList<String> listOfGames;

    /**
     * Like every getter here, this returns the stored reference and null if setUserId was never
     * called.
     */
    public String getUserId() {
        return user_id;
    }

    public void setUserId(String user_id) {
        this.user_id = user_id;
    }

    public String getUserName() {
        return user_name;
    }

    public void setUserName(String user_name) {
        this.user_name = user_name;
    }

    public String getUserEmail() {
        return user_email;
    }

    public void setUserEmail(String user_email) {
        this.user_email = user_email;
    }

    /**
     * The getter and setter pass the boxed value straight through, so null survives a round trip.
     */
    public Integer getUserProfilePhoto() {
        return user_profile_photo;
    }

    public void setUserProfilePhoto(Integer user_profile_photo) {
        this.user_profile_photo = user_profile_photo;
    }

    public Integer getUserLevel() {
        return user_level;
    }

    public void setUserLevel(Integer user_level) {
        this.user_level = user_level;
    }

    /**
     * The method name differs from the field hint_joker_number. Anything resolving properties by
     * JavaBeans naming sees userHintJoker rather than the field name.
     */
    public Integer getUserHintJoker() {
        return hint_joker_number;
    }

    public void setUserHintJoker(Integer hint_joker_number) {
        this.hint_joker_number = hint_joker_number;
    }

    /**
     * Same naming split as the hint joker: the property is userSolutionJoker while the field is
     * solution_joker_number.
     */
    public Integer getUserSolutionJoker() {
        return solution_joker_number;
    }

    public void setUserSolutionJoker(Integer solution_joker_number) {
        this.solution_joker_number = solution_joker_number;
    }

    /**
     * Returned values are Integer objects. Comparing two of them with == only happens to work
     * inside the cached range −128 to 127; for example, two separately boxed scores of 500 compare
     * false with ==, so use equals or unbox first.
     */
    public Integer getUserScoreEver() {
        return user_score_ever;
    }

    public void setUserScoreEver(Integer user_score_ever) {
        this.user_score_ever = user_score_ever;
    }

    public Integer getUserScoreDaily() {
        return user_score_daily;
    }

    public void setUserScoreDaily(Integer user_score_daily) {
        this.user_score_daily = user_score_daily;
    }

    public Integer getUserScoreWeekly() {
        return user_score_weekly;
    }

    public void setUserScoreWeekly(Integer user_score_weekly) {
        this.user_score_weekly = user_score_weekly;
    }

    public Integer getUserScoreMonthly() {
        return user_score_monthly;
    }

    public void setUserScoreMonthly(Integer user_score_monthly) {
        this.user_score_monthly = user_score_monthly;
    }

    public Integer getUserScoreYearly() {
        return user_score_yearly;
    }

    public void setUserScoreYearly(Integer user_score_yearly) {
        this.user_score_yearly = user_score_yearly;
    }

    /**
     * Storing a new rank here does not affect the ever score or any other rank.
     */
    public Integer getUserScoreRankEver() {
        return user_score_rank_ever;
    }

    public void setUserScoreRankEver(Integer user_score_rank_ever) {
        this.user_score_rank_ever = user_score_rank_ever;
    }

    public Integer getUserScoreRankDaily() {
        return user_score_rank_daily;
    }

    public void setUserScoreRankDaily(Integer user_score_rank_daily) {
        this.user_score_rank_daily = user_score_rank_daily;
    }

    public Integer getUserScoreRankWeekly() {
        return user_score_rank_weekly;
    }

    public void setUserScoreRankWeekly(Integer user_score_rank_weekly) {
        this.user_score_rank_weekly = user_score_rank_weekly;
    }

    public Integer getUserScoreRankMonthly() {
        return user_score_rank_monthly;
    }

    public void setUserScoreRankMonthly(Integer user_score_rank_monthly) {
        this.user_score_rank_monthly = user_score_rank_monthly;
    }

    public Integer getUserScoreRankYearly() {
        return user_score_rank_yearly;
    }

    public void setUserScoreRankYearly(Integer user_score_rank_yearly) {
        this.user_score_rank_yearly = user_score_rank_yearly;
    }

    /**
     * Averages arrive already computed. This class stores no sum or count, so no average can be
     * rebuilt or updated incrementally from what is kept here.
     */
    public Double getUserAvgScoreEver() {
        return user_avg_score_ever;
    }

    public void setUserAvgScoreEver(Double user_avg_score_ever) {
        this.user_avg_score_ever = user_avg_score_ever;
    }

    public Double getUserAvgScoreDaily() {
        return user_avg_score_daily;
    }

    public void setUserAvgScoreDaily(Double user_avg_score_daily) {
        this.user_avg_score_daily = user_avg_score_daily;
    }

    public Double getUserAvgScoreWeekly() {
        return user_avg_score_weekly;
    }

    public void setUserAvgScoreWeekly(Double user_avg_score_weekly) {
        this.user_avg_score_weekly = user_avg_score_weekly;
    }

    public Double getUserAvgScoreMonthly() {
        return user_avg_score_monthly;
    }

    public void setUserAvgScoreMonthly(Double user_avg_score_monthly) {
        this.user_avg_score_monthly = user_avg_score_monthly;
    }

    public Double getUserAvgScoreYearly() {
        return user_avg_score_yearly;
    }

    public void setUserAvgScoreYearly(Double user_avg_score_yearly) {
        this.user_avg_score_yearly = user_avg_score_yearly;
    }

    /**
     * Average-score ranks share the rank rules above: stored as given, never derived from the
     * averages.
     */
    public Integer getUserAvgScoreRankEver() {
        return user_avg_score_rank_ever;
    }

    public void setUserAvgScoreRankEver(Integer user_avg_score_rank_ever) {
        this.user_avg_score_rank_ever = user_avg_score_rank_ever;
    }

    public Integer getUserAvgScoreRankDaily() {
        return user_avg_score_rank_daily;
    }

    public void setUserAvgScoreRankDaily(Integer user_avg_score_rank_daily) {
        this.user_avg_score_rank_daily = user_avg_score_rank_daily;
    }

    public Integer getUserAvgScoreRankWeekly() {
        return user_avg_score_rank_weekly;
    }

    public void setUserAvgScoreRankWeekly(Integer user_avg_score_rank_weekly) {
        this.user_avg_score_rank_weekly = user_avg_score_rank_weekly;
    }

    public Integer getUserAvgScoreRankMonthly() {
        return user_avg_score_rank_monthly;
    }

    public void setUserAvgScoreRankMonthly(Integer user_avg_score_rank_monthly) {
        this.user_avg_score_rank_monthly = user_avg_score_rank_monthly;
    }

    public Integer getUserAvgScoreRankYearly() {
        return user_avg_score_rank_yearly;
    }

    public void setUserAvgScoreRankYearly(Integer user_avg_score_rank_yearly) {
        this.user_avg_score_rank_yearly = user_avg_score_rank_yearly;
    }

    /**
     * Time fields carry no unit. The value stays exactly as the caller supplies it, so every
     * caller must agree on one unit.
     */
    public Double getUserAvgTimeEver() {
        return user_avg_time_ever;
    }

    public void setUserAvgTimeEver(Double user_avg_time_ever) {
        this.user_avg_time_ever = user_avg_time_ever;
    }

    public Double getUserAvgTimeYearly() {
        return user_avg_time_yearly;
    }

    public void setUserAvgTimeYearly(Double user_avg_time_yearly) {
        this.user_avg_time_yearly = user_avg_time_yearly;
    }

    public Double getUserAvgTimeMonthly() {
        return user_avg_time_monthly;
    }

    public void setUserAvgTimeMonthly(Double user_avg_time_monthly) {
        this.user_avg_time_monthly = user_avg_time_monthly;
    }

    public Double getUserAvgTimeWeekly() {
        return user_avg_time_weekly;
    }

    public void setUserAvgTimeWeekly(Double user_avg_time_weekly) {
        this.user_avg_time_weekly = user_avg_time_weekly;
    }

    public Double getUserAvgTimeDaily() {
        return user_avg_time_daily;
    }

    public void setUserAvgTimeDaily(Double user_avg_time_daily) {
        this.user_avg_time_daily = user_avg_time_daily;
    }

    /**
     * Average-time ranks are independent of avg-score ranks even though both describe averages.
     */
    public Integer getUserAvgTimeRankEver() {
        return user_avg_time_rank_ever;
    }

    public void setUserAvgTimeRankEver(Integer user_avg_time_rank_ever) {
        this.user_avg_time_rank_ever = user_avg_time_rank_ever;
    }

    public Integer getUserAvgTimeRankYearly() {
        return user_avg_time_rank_yearly;
    }

    public void setUserAvgTimeRankYearly(Integer user_avg_time_rank_yearly) {
        this.user_avg_time_rank_yearly = user_avg_time_rank_yearly;
    }

    public Integer getUserAvgTimeRankMonthly() {
        return user_avg_time_rank_monthly;
    }

    public void setUserAvgTimeRankMonthly(Integer user_avg_time_rank_monthly) {
        this.user_avg_time_rank_monthly = user_avg_time_rank_monthly;
    }

    public Integer getUserAvgTimeRankWeekly() {
        return user_avg_time_rank_weekly;
    }

    public void setUserAvgTimeRankWeekly(Integer user_avg_time_rank_weekly) {
        this.user_avg_time_rank_weekly = user_avg_time_rank_weekly;
    }

    public Integer getUserAvgTimeRankDaily() {
        return user_avg_time_rank_daily;
    }

    public void setUserAvgTimeRankDaily(Integer user_avg_time_rank_daily) {
        this.user_avg_time_rank_daily = user_avg_time_rank_daily;
    }

    /**
     * Setting a larger minimum than before is accepted without complaint; no comparison with the
     * previous value happens.
     */
    public Double getUserMinTimeEver() {
        return user_min_time_ever;
    }

    public void setUserMinTimeEver(Double user_min_time_ever) {
        this.user_min_time_ever = user_min_time_ever;
    }

    public Double getUserMinTimeYearly() {
        return user_min_time_yearly;
    }

    public void setUserMinTimeYearly(Double user_min_time_yearly) {
        this.user_min_time_yearly = user_min_time_yearly;
    }

    public Double getUserMinTimeMonthly() {
        return user_min_time_monthly;
    }

    public void setUserMinTimeMonthly(Double user_min_time_monthly) {
        this.user_min_time_monthly = user_min_time_monthly;
    }

    public Double getUserMinTimeWeekly() {
        return user_min_time_weekly;
    }

    public void setUserMinTimeWeekly(Double user_min_time_weekly) {
        this.user_min_time_weekly = user_min_time_weekly;
    }

    public Double getUserMinTimeDaily() {
        return user_min_time_daily;
    }

    public void setUserMinTimeDaily(Double user_min_time_daily) {
        this.user_min_time_daily = user_min_time_daily;
    }

    /**
     * Minimum-time ranks are set separately from the minimum times they describe.
     */
    public Integer getUserMinTimeRankEver() {
        return user_min_time_rank_ever;
    }

    public void setUserMinTimeRankEver(Integer user_min_time_rank_ever) {
        this.user_min_time_rank_ever = user_min_time_rank_ever;
    }

    public Integer getUserMinTimeRankYearly() {
        return user_min_time_rank_yearly;
    }

    public void setUserMinTimeRankYearly(Integer user_min_time_rank_yearly) {
        this.user_min_time_rank_yearly = user_min_time_rank_yearly;
    }

    public Integer getUserMinTimeRankMonthly() {
        return user_min_time_rank_monthly;
    }

    public void setUserMinTimeRankMonthly(Integer user_min_time_rank_monthly) {
        this.user_min_time_rank_monthly = user_min_time_rank_monthly;
    }

    public Integer getUserMinTimeRankWeekly() {
        return user_min_time_rank_weekly;
    }

    public void setUserMinTimeRankWeekly(Integer user_min_time_rank_weekly) {
        this.user_min_time_rank_weekly = user_min_time_rank_weekly;
    }

    public Integer getUserMinTimeRankDaily() {
        return user_min_time_rank_daily;
    }

    public void setUserMinTimeRankDaily(Integer user_min_time_rank_daily) {
        this.user_min_time_rank_daily = user_min_time_rank_daily;
    }

    /**
     * The maximum is stored directly. No comparison with the previous maximum or with the minimum
     * takes place.
     */
    public Double getUserMaxTimeEver() {
        return user_max_time_ever;
    }

    public void setUserMaxTimeEver(Double user_max_time_ever) {
        this.user_max_time_ever = user_max_time_ever;
    }

    public Double getUserMaxTimeYearly() {
        return user_max_time_yearly;
    }

    public void setUserMaxTimeYearly(Double user_max_time_yearly) {
        this.user_max_time_yearly = user_max_time_yearly;
    }

    public Double getUserMaxTimeMonthly() {
        return user_max_time_monthly;
    }

    public void setUserMaxTimeMonthly(Double user_max_time_monthly) {
        this.user_max_time_monthly = user_max_time_monthly;
    }

    public Double getUserMaxTimeWeekly() {
        return user_max_time_weekly;
    }

    public void setUserMaxTimeWeekly(Double user_max_time_weekly) {
        this.user_max_time_weekly = user_max_time_weekly;
    }

    public Double getUserMaxTimeDaily() {
        return user_max_time_daily;
    }

    public void setUserMaxTimeDaily(Double user_max_time_daily) {
        this.user_max_time_daily = user_max_time_daily;
    }

    /**
     * Maximum-time ranks follow the same stored-only rule as every other rank field.
     */
    public Integer getUserMaxTimeRankEver() {
        return user_max_time_rank_ever;
    }

    public void setUserMaxTimeRankEver(Integer user_max_time_rank_ever) {
        this.user_max_time_rank_ever = user_max_time_rank_ever;
    }

    public Integer getUserMaxTimeRankYearly() {
        return user_max_time_rank_yearly;
    }

    public void setUserMaxTimeRankYearly(Integer user_max_time_rank_yearly) {
        this.user_max_time_rank_yearly = user_max_time_rank_yearly;
    }

    public Integer getUserMaxTimeRankMonthly() {
        return user_max_time_rank_monthly;
    }

    public void setUserMaxTimeRankMonthly(Integer user_max_time_rank_monthly) {
        this.user_max_time_rank_monthly = user_max_time_rank_monthly;
    }

    public Integer getUserMaxTimeRankWeekly() {
        return user_max_time_rank_weekly;
    }

    public void setUserMaxTimeRankWeekly(Integer user_max_time_rank_weekly) {
        this.user_max_time_rank_weekly = user_max_time_rank_weekly;
    }

    public Integer getUserMaxTimeRankDaily() {
        return user_max_time_rank_daily;
    }

    public void setUserMaxTimeRankDaily(Integer user_max_time_rank_daily) {
        this.user_max_time_rank_daily = user_max_time_rank_daily;
    }

    /**
     * The getter name adds User before a field that lacks that prefix. Bean-style property names
     * therefore differ from the field names across this whole solved-question family.
     */
    public Integer getUserSolvedQuestionNumberEver() {
        return solved_question_number_ever;
    }

    public void setUserSolvedQuestionNumberEver(Integer solved_question_number_ever) {
        this.solved_question_number_ever = solved_question_number_ever;
    }

    public Integer getUserSolvedQuestionNumberYearly() {
        return solved_question_number_yearly;
    }

    public void setUserSolvedQuestionNumberYearly(Integer solved_question_number_yearly) {
        this.solved_question_number_yearly = solved_question_number_yearly;
    }

    public Integer getUserSolvedQuestionNumberMonthly() {
        return solved_question_number_monthly;
    }

    public void setUserSolvedQuestionNumberMonthly(Integer solved_question_number_monthly) {
        this.solved_question_number_monthly = solved_question_number_monthly;
    }

    public Integer getUserSolvedQuestionNumberWeekly() {
        return solved_question_number_weekly;
    }

    public void setUserSolvedQuestionNumberWeekly(Integer solved_question_number_weekly) {
        this.solved_question_number_weekly = solved_question_number_weekly;
    }

    public Integer getUserSolvedQuestionNumberDaily() {
        return solved_question_number_daily;
    }

    public void setUserSolvedQuestionNumberDaily(Integer solved_question_number_daily) {
        this.solved_question_number_daily = solved_question_number_daily;
    }

    /**
     * Solved-count ranks are kept per period, like the others, and never derived from the counts.
     */
    public Integer getUserSolvedQuestionNumberRankEver() {
        return solved_question_number_rank_ever;
    }

    public void setUserSolvedQuestionNumberRankEver(Integer solved_question_number_rank_ever) {
        this.solved_question_number_rank_ever = solved_question_number_rank_ever;
    }

    public Integer getUserSolvedQuestionNumberRankYearly() {
        return solved_question_number_rank_yearly;
    }

    public void setUserSolvedQuestionNumberRankYearly(Integer solved_question_number_rank_yearly) {
        this.solved_question_number_rank_yearly = solved_question_number_rank_yearly;
    }

    public Integer getUserSolvedQuestionNumberRankMonthly() {
        return solved_question_number_rank_monthly;
    }

    public void setUserSolvedQuestionNumberRankMonthly(Integer solved_question_number_rank_monthly) {
        this.solved_question_number_rank_monthly = solved_question_number_rank_monthly;
    }

    public Integer getUserSolvedQuestionNumberRankWeekly() {
        return solved_question_number_rank_weekly;
    }

    public void setUserSolvedQuestionNumberRankWeekly(Integer solved_question_number_rank_weekly) {
        this.solved_question_number_rank_weekly = solved_question_number_rank_weekly;
    }

    public Integer getUserSolvedQuestionNumberRankDaily() {
        return solved_question_number_rank_daily;
    }

    public void setUserSolvedQuestionNumberRankDaily(Integer solved_question_number_rank_daily) {
        this.solved_question_number_rank_daily = solved_question_number_rank_daily;
    }

    /**
     * Any string, null or empty, is stored exactly as given.
     */
    public String getUserLastSavedYear() {
        return user_last_saved_year;
    }

    public void setUserLastSavedYear(String user_last_saved_year) {
        this.user_last_saved_year = user_last_saved_year;
    }

    public String getUserLastSavedMonth() {
        return user_last_saved_month;
    }

    public void setUserLastSavedMonth(String user_last_saved_month) {
        this.user_last_saved_month = user_last_saved_month;
    }

    public String getUserLastSavedWeek() {
        return user_last_saved_week;
    }

    public void setUserLastSavedWeek(String user_last_saved_week) {
        this.user_last_saved_week = user_last_saved_week;
    }

    public String getUserLastSavedDay() {
        return user_last_saved_day;
    }

    public void setUserLastSavedDay(String user_last_saved_day) {
        this.user_last_saved_day = user_last_saved_day;
    }

    /**
     * The _2 accessors map to the _2 fields only; they never fall back to the first set when
     * empty.
     */
    public String getUserLastSavedYear2() {
        return user_last_saved_year_2;
    }

    public void setUserLastSavedYear2(String user_last_saved_year_2) {
        this.user_last_saved_year_2 = user_last_saved_year_2;
    }

    public String getUserLastSavedMonth2() {
        return user_last_saved_month_2;
    }

    public void setUserLastSavedMonth2(String user_last_saved_month_2) {
        this.user_last_saved_month_2 = user_last_saved_month_2;
    }

    public String getUserLastSavedWeek2() {
        return user_last_saved_week_2;
    }

    public void setUserLastSavedWeek2(String user_last_saved_week_2) {
        this.user_last_saved_week_2 = user_last_saved_week_2;
    }

    public String getUserLastSavedDay2() {
        return user_last_saved_day_2;
    }

    public void setUserLastSavedDay2(String user_last_saved_day_2) {
        this.user_last_saved_day_2 = user_last_saved_day_2;
    }

    /**
     * Returns the live map, not a copy. Entries added or removed through the returned reference
     * change this User directly and are visible to every other holder of that map.
     */
    public Map<String, Integer> getUserListOfSolvedQuestions() {
        return listOfSolvedQuestions;
    }

    /**
     * Stores the caller's map reference, so later edits by the caller show up here. Passing null
     * clears the field, and getUserListOfSolvedQuestions then returns null.
     */
    public void setUserListOfSolvedQuestions(Map<String, Integer> listOfSolvedQuestions) {
        this.listOfSolvedQuestions = listOfSolvedQuestions;
    }

    /**
     * Returns the live list, so appending through the returned reference changes this User's games
     * without calling the setter.
     */
    public ArrayList<String> getUserListOfGames() {
        return listOfGames;
    }

    /**
     * Keeps the caller's list instance rather than a copy, so both sides share one list. Passing
     * null is accepted and simply stored.
     */
    public void setUserListOfGames(ArrayList<String> listOfGames) {
        this.listOfGames = listOfGames;
    }
}
