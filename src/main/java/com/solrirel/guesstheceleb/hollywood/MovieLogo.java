/*
 * Holds one quiz question: its ids, level, year, category, up to three answers, hint, images,
 * trivia and question type, all reached through plain getters and setters. getRandomTriviaToShow
 * picks one fact from a trivia string that may join several facts. The class is Serializable, so
 * its list and enum fields are serialized together with it.
 */
package com.solrirel.guesstheceleb.hollywood;

import java.io.Serializable;
import java.util.List;
import java.util.Random;

public class MovieLogo implements Serializable {

	private int logoId;
	private int nLevelId;
	private int nYear;
	
	private String category;

	

	/** The answer1. */
	private String answer1;

	/** The answer2. */
	private String answer2;

	/** The answer3. */
	private String answer3;

	public String getAnswer2() {
		return answer2;
	}

	public void setAnswer2(String answer2) {
		this.answer2 = answer2;
	}

	public String getAnswer3() {
		return answer3;
	}

	public void setAnswer3(String answer3) {
		this.answer3 = answer3;
	}

	private String hint;
	private String imageUrl;

	/**
	 * May hold several facts joined by the <~EO_WL~> marker; getRandomTriviaToShow splits them.
	 */
	private String trivia;

	private List<String> imageList = null;
	private QuestionType questionType = null;

	public String getImageUrl() {
		return imageUrl;
	}

	public void setImageUrl(String imageUrl) {
		this.imageUrl = imageUrl;
	}

	public int getLogoId() {
		return logoId;
	}

	public void setLogoId(int logoId) {
		this.logoId = logoId;
	}

	public int getnLevelId() {
		return nLevelId;
	}

	public void setnLevelId(int nLevelId) {
		this.nLevelId = nLevelId;
	}

	public int getnYear() {
		return nYear;
	}

	public void setnYear(int nYear) {
		this.nYear = nYear;
	}

	/**
	 * The main answer is stored in answer1.
	 */
	public String getAnswer() {
		return answer1;
	}

	public void setAnswer(String answer1) {
		this.answer1 = answer1;
	}

	public String getHint() {
		return hint;
	}

	public void setHint(String hint) {
		this.hint = hint;
	}

	public List<String> getImageList() {
		return imageList;
	}

	public void setImageList(List<String> imageList) {
		this.imageList = imageList;
	}

	public QuestionType getQuestionType() {
		return questionType;
	}

	public void setQuestionType(QuestionType questionType) {
		this.questionType = questionType;
	}

	public String getTrivia() {
		return trivia;
	}

	/**
	 * Splits on the marker when it is present, otherwise returns the whole text. With several
	 * parts, the index is a draw from nextInt(1000) modulo the number of parts; for example, three
	 * parts and a draw of 745 give index 1. A null trivia throws on the contains call.
	 */
	public String getRandomTriviaToShow() {
		String sepearor = "<~EO_WL~>";
		String triv[] = getTrivia().contains(sepearor) ? getTrivia().split(
				sepearor) : new String[] { getTrivia() };

		int index = triv.length == 1 ? 0 : (new Random().nextInt(1000))
				% triv.length;

		return triv[index];
	}

	public void setTrivia(String trivia) {
		this.trivia = trivia;
	}
	

	public String getCategory() {
		return category;
	}

	public void setCategory(String category) {
		this.category = category;
	}

	/**
	 * Only answer1 is printed; answer2, answer3 and category are left out of the text.
	 */
	@Override
	public String toString() {
		return "MovieLogo [logoId=" + logoId + ", nLevelId=" + nLevelId
				+ ", nYear=" + nYear + ", answer1=" + answer1 + ", hint=" + hint + ", imageUrl="
				+ imageUrl + ", trivia=" + trivia + ", imageList=" + imageList
				+ ", questionType=" + questionType + "]";
	}

	

}
