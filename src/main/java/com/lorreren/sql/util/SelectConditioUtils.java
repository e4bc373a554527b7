/*
 * Turns the tokens of a SQL statement's WHERE clause into a list of Conditio objects. Both entry
 * points find the first token containing WHERE. combConditios then rebuilds the tokens after it
 * into conditions that each end at a closing quote, plus the OR and AND keywords. parsting files
 * each condition, by its field prefix, into the current Conditio, and each OR starts a new
 * Conditio, so the list holds one entry per OR-separated group. Malformed input is reported as
 * SQLException.
 */
package com.lorreren.sql.util;

import com.lorreren.sql.parser.Conditio;

import java.sql.SQLException;
import java.util.ArrayList;
import java.util.List;

public class SelectConditioUtils {

	/**
	 * Tokens before whereIndex are skipped, even if one of them contains WHERE.
	 */
	public static List<Conditio> conditioOfParsing(int whereIndex, List<String> sqlElementList) throws SQLException {

		return parsting(whereIndex, sqlElementList);
	}

	public static List<Conditio> conditioOfParsing(List<String> sqlElementList) throws SQLException {

		return parsting(0, sqlElementList);
	}

	private static List<Conditio> parsting(int whereIndex, List<String> sqlElementList) throws SQLException {

		int whereArrayIndex = -1;

		for (; whereIndex < sqlElementList.size(); whereIndex++) {

			// indexOf matches WHERE anywhere inside a token, not only a token equal to it, and the
			// first match wins.
			int index = sqlElementList.get(whereIndex).indexOf("WHERE");

			if (index != -1) {
				whereArrayIndex = whereIndex;
				break;
			}
		}

		List<String> conditiosTempList1 = null;
		List<Conditio> conditioResultsList = new ArrayList<Conditio>();

		if (whereArrayIndex == -1) {
			throw new SQLException("SQL:field name lack WHERE !");
		}

		// Conditions start at the next token, so any text after WHERE inside the same token is not
		// read.
		whereArrayIndex++;

		// 分离条件
		conditiosTempList1 = combConditios(whereArrayIndex, sqlElementList);

		Conditio conditiObj = new Conditio();

		// For the tokens DB_NAME_F='d1', AND, NAME_F='p1', OR, NAME_F='p2' this yields two
		// Conditio objects: the first with database d1 and name p1, the second with name p2.
		for (String conditioElement : conditiosTempList1) {

			try {
				if (conditioElement.length() == 0) {
					continue;
				} else if (conditioElement.equals("OR")) {
					conditioResultsList.add(conditiObj);
					conditiObj = new Conditio();
					continue;
				} else if (conditioElement.equals("AND")) {
					continue;
				} else if (conditioElement.indexOf("DB_NAME_F='") != -1) {
					// The longer prefixes are tested before NAME_F=' because DB_NAME_F=',
					// TABLE_NAME_F=' and POINT_NAME_F=' all contain it. Each value is cut from the
					// prefix length to one before the end, so DB_NAME_F='d1' gives substring(11,
					// 13), which is d1.
					conditiObj.getDb_name_f().add(conditioElement.substring(11, conditioElement.length() - 1));
					continue;
				} else if (conditioElement.indexOf("TABLE_NAME_F='") != -1) {
					conditiObj.getTable_name_f().add(conditioElement.substring(14, conditioElement.length() - 1));
					continue;
				} else if (conditioElement.indexOf("POINT_NAME_F='") != -1) {
					conditiObj.getPoint_name_f().add(conditioElement.substring(14, conditioElement.length() - 1));
					continue;
				} else if (conditioElement.indexOf("NAME_F='") != -1) {
					conditiObj.getName_f().add(conditioElement.substring(8, conditioElement.length() - 1));
					continue;
				} else if (conditioElement.equals("NAME_F=?")) {
					// the name is a bound parameter, taken at execution
					conditiObj.getName_f().add("?");
					continue;
				} else if (conditioElement.indexOf("ALIAS_F='") != -1) {
					conditiObj.getAlias_f().add(conditioElement.substring(9, conditioElement.length() - 1));
					continue;
				} else if (conditioElement.indexOf("DESC_F='") != -1) {
					conditiObj.getDesc_f().add(conditioElement.substring(8, conditioElement.length() - 1));
					continue;
				} else {
					throw new Exception(new StringBuilder("SQL:field name Unable to identify '")
							.append(conditioElement.substring(0, conditioElement.indexOf("'"))).append("' !").toString());
				}
			} catch (Exception e) {
				// Any failure in the branches above, including the throw for an unmatched element,
				// surfaces as this SQLException with the text before the element's first quote.
				throw new SQLException(new StringBuilder("SQL:field name Unable to identify '")
						.append(conditioElement.substring(0, conditioElement.indexOf("'"))).append("' !").toString());
			}

		}

		// The last group has no OR after it and is added here, so the list always holds at least
		// one Conditio, which is empty when no condition follows WHERE.
		conditioResultsList.add(conditiObj);

		return conditioResultsList;
	}

	/**
	 * Appends each token to one growing string and cuts that string at quote positions into
	 * conditions, keywords and trailing text.
	 */
	private static List<String> combConditios(int whereIndex, List<String> sqlElementList) throws SQLException {

		List<String> conditiosList = new ArrayList<String>();
		String conditioString = "";
		int firstQuote = 0;
		// The position just past the closing quote of the last emitted condition.
		int secondQuote = 0;
		int firstQuoteTemp = 0;
		int secondQuoteTemp = 0;
		for (; whereIndex < sqlElementList.size(); whereIndex++) {
			// Tokens are joined without a space, so a value split over the tokens NAME_F='a and b'
			// comes back as NAME_F='ab'.
			conditioString = new StringBuilder(conditioString).append(sqlElementList.get(whereIndex)).toString();

			firstQuoteTemp = conditioString.indexOf("'", secondQuote);

			// With no further quote, OR and AND are emitted on their own and counted as consumed;
			// other unquoted text is kept only once the last token is reached.
			if (firstQuoteTemp == -1) {
				if (whereIndex == sqlElementList.size() - 1) {

					if (!conditioString.substring(secondQuote).equals("")) {
						conditiosList.add(conditioString.substring(secondQuote));
					}

					break;
				} else {
					if (sqlElementList.get(whereIndex).equals("OR") || sqlElementList.get(whereIndex).equals("AND")) {
						secondQuote = secondQuote + sqlElementList.get(whereIndex).length();
						conditiosList.add(sqlElementList.get(whereIndex));
					}

					continue;
				}
			}

			// Worked: for DB_NAME_F='d1' the opening quote is at 10, so firstQuote is 11 and the
			// condition so far is DB_NAME_F='. The closing quote at 13 then sets secondQuote to
			// 14.
			firstQuote = firstQuoteTemp + 1;

			String conditio = conditioString.substring(secondQuote, firstQuote);

			secondQuoteTemp = conditioString.indexOf("'", firstQuote);

			// An unclosed value may continue in later tokens; it becomes an error only at the last
			// token.
			if (secondQuoteTemp == -1) {
				if (whereIndex == sqlElementList.size() - 1) {

					throw new SQLException(
							new StringBuilder("SQL:field name lack ' ,").append(conditioString.substring(firstQuote)).append(" !").toString());

				} else {
					continue;
				}
			}

			secondQuote = secondQuoteTemp + 1;

			conditio = new StringBuilder(conditio).append(conditioString.substring(firstQuote, secondQuote)).toString();

			conditiosList.add(conditio);

			// Text glued after the closing quote in the same token, such as OR in d1'OR, is
			// emitted as its own entry.
			String endConditioString = conditioString.substring(secondQuote);

			if (!endConditioString.equals("")) {
				secondQuote = secondQuote + endConditioString.length();
				conditiosList.add(endConditioString);
			}

		}
		return conditiosList;
	}

	/**
	 * Returns OR or AND alone, or else splits a condition at its last quote into the quoted part
	 * and any trailing text; fewer than two quotes throw.
	 */
	@Deprecated
	private static String[] conditioParsing(String conditio) throws Exception {
		String[] array = null;

		if (conditio.equals("OR") || conditio.equals("AND")) {
			array = new String[1];
			array[0] = conditio;
		} else {
			int conditioIndex1 = conditio.indexOf("'");
			int conditioIndex2 = conditio.lastIndexOf("'");

			if (conditioIndex1 == -1 || conditioIndex2 == -1) {
				throw new Exception(new StringBuilder("SQL:field name lack ' ").append(conditio).append(" !").toString());
			}

			if (conditioIndex1 == conditioIndex2) {
				throw new Exception(new StringBuilder("SQL:field name lack ' ").append(conditio).append(" !").toString());
			}

			conditioIndex2++;

			if (conditioIndex2 != conditio.length()) {
				array = new String[2];
				array[0] = conditio.substring(0, conditioIndex2);
				array[1] = conditio.substring(conditioIndex2, conditio.length());
			} else {
				array = new String[1];
				array[0] = conditio;
			}

		}

		return array;
	}

}
