/*
 * A Regex.replace transform that swaps each match for its mapped value, or keeps the matched text
 * when no mapping exists.
 */
package app.ads

class PlaceholderReplacer(
    private val replacements: Map<String, String>
) : Function1<MatchResult, String> {
    override fun invoke(match: MatchResult): String {
        return replacements[match.value] ?: match.value
    }
}
