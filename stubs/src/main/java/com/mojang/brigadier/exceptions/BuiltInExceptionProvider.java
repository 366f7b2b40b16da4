// Stand-in for Brigadier's BuiltInExceptionProvider: the error kinds this parser raises.
package com.mojang.brigadier.exceptions;

public interface BuiltInExceptionProvider {
    Dynamic2CommandExceptionType integerTooLow();
    Dynamic2CommandExceptionType integerTooHigh();
    DynamicCommandExceptionType literalIncorrect();
    SimpleCommandExceptionType readerExpectedEndOfQuote();
    DynamicCommandExceptionType readerInvalidEscape();
    DynamicCommandExceptionType readerInvalidInt();
    SimpleCommandExceptionType readerExpectedInt();
    SimpleCommandExceptionType dispatcherUnknownCommand();
    SimpleCommandExceptionType dispatcherUnknownArgument();
    SimpleCommandExceptionType dispatcherExpectedArgumentSeparator();
}
