package action

/** An action without arguments. */
fun interface ZeroArgAction {
    operator fun invoke()
}
