// Stand-in for the game's server (not served here): game file used by the tests and the README's start command.
var gameVersion = 2;
