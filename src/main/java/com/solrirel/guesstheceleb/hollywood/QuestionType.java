package com.solrirel.guesstheceleb.hollywood;

/**
 * The Enum QuestionType.
 */
public enum QuestionType {
	
	/** The Question type1 pic1 movie. */
	QuestionType1Pic1Movie, 
 /** The Question type4 pics1 movie. */
 QuestionType4Pics1Movie,
	/** The Characters. */
	Characters

}
