package unnamed;

/**
 * Declares no members of its own and behaves as BasePrompt.
 */
public class ReviewPromptBase extends BasePrompt
{
}
