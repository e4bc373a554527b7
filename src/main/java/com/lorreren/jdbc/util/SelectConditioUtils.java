/*
 * Turns the tokens after a WHERE into a list of Conditio objects. combConditios first regroups the
 * tokens into whole quoted terms and bare OR/AND words. parsting then fills one Conditio per
 * OR-separated group, using the NAME_F, ALIAS_F or DESC_F prefix of each term to choose its list.
 */
package com.lorreren.jdbc.util;

import com.lorreren.sql.parser.Conditio;

import java.util.ArrayList;
import java.util.List;

public class SelectConditioUtils {

	/**
	 * Starts the search for the WHERE token at whereIndex, not at the first element.
	 */
	public static List<Conditio> conditioOfParsing(int whereIndex,
			List<String> sqlElementList) throws Exception {
		return parsting(whereIndex, sqlElementList);
	}

	public static List<Conditio> conditioOfParsing(
			List<String> sqlElementList) throws Exception {
		return parsting(0, sqlElementList);
	}

	private static List<Conditio> parsting(int whereIndex,
			List<String> sqlElementList) throws Exception {
		int whereArrayIndex = -1;

		// From WHERE
		for (; whereIndex < sqlElementList.size(); whereIndex++) {
			// The match is by substring, so a token such as "xWHEREy" also counts.
			int indexOfWhere = sqlElementList.get(whereIndex).indexOf("WHERE");
			if (indexOfWhere != -1) {
				whereArrayIndex = whereIndex;
				break;
			}

		}

		// Conditions begin with the element after the one that holds WHERE.
		whereArrayIndex++;

		if (whereArrayIndex == -1) {
			throw new Exception("SQL:field name lack WHERE !");
		}

		List<String> conditiosTempList1 = combConditios(whereArrayIndex,
				sqlElementList);

		String conditios = "";

		// break the conditios into Conditios
		List<Conditio> conditioResultsList = new ArrayList<Conditio>();
		Conditio conditiObj = new Conditio();

		// OR closes the current Conditio and opens a new one, and AND is skipped, so every term
		// between two ORs goes into the same Conditio.
		for (String conditioElement : conditiosTempList1) {

			if (conditioElement.equals("OR")) {
				conditioResultsList.add(conditiObj);
				conditiObj = new Conditio();
			} else if (conditioElement.equals("AND")) {
				continue;
			} else if (conditioElement.substring(0, 8).equals("NAME_F=\'")) {
				// The value lies between the opening quote and the last character, so
				// "NAME_F='abc'" adds "abc".
				conditiObj.getName_f().add(
						conditioElement.substring(8,
								conditioElement.length() - 1));
			} else if (conditioElement.substring(0, 9).equals("ALIAS_F=\'")) {
				conditiObj.getAlias_f().add(
						conditioElement.substring(9,
								conditioElement.length() - 1));
			} else if (conditioElement.substring(0, 8).equals("DESC_F=\'")) {
				conditiObj.getDesc_f().add(
						conditioElement.substring(8,
								conditioElement.length() - 1));
			} else {
				throw new Exception("SQL:field name "
						+ "Unable to identify '"
						+ conditioElement.substring(0, conditioElement
								.indexOf("\'")) + "' !");
			}

		}

		// The last group is added after the loop, so the list holds one more Conditio than there
		// are OR tokens.
		conditioResultsList.add(conditiObj);
		return conditioResultsList;

	}

	private static List<String> combConditios(int whereIndex,
			List<String> sqlElementList) throws Exception {
		List<String> conditiosList = new ArrayList<String>();

		String conditioString = "";
		int firstQuote = 0;
		int secondQuote = 0;

		// Elements are concatenated; secondQuote marks how far the joined text has already
		// been emitted, and one entry is added per quoted condition or bare OR/AND.
		for (; whereIndex < sqlElementList.size(); whereIndex++) {

			conditioString += sqlElementList.get(whereIndex);

			// The search starts at secondQuote, so only text that has not yet been emitted is
			// scanned.
			int firstQuoteTemp = conditioString.indexOf("\'", secondQuote);

			if (firstQuoteTemp == -1) {
				// An element with no quote that is not the last is emitted only when it is exactly
				// OR or AND, and is otherwise kept pending in the joined text.
				if (whereIndex != sqlElementList.size() - 1) {
					if (sqlElementList.get(whereIndex).equals("OR")
							|| sqlElementList.get(whereIndex).equals("AND")) {
						secondQuote += sqlElementList.get(whereIndex).length();
						conditiosList.add(sqlElementList.get(whereIndex));
					}
					continue;
				}
				// On the last element, any leftover unquoted text becomes the final entry.
				if (!conditioString.substring(secondQuote).equals("")) {
					conditiosList.add(conditioString.substring(secondQuote));
					return conditiosList;
				}
			}

			firstQuote = firstQuoteTemp + 1;

			String conditio = conditioString.substring(secondQuote,
					firstQuote);

			int secondQuoteTemp = conditioString.indexOf("\'", firstQuote);

			// If the closing quote has not arrived yet, the next element is appended and the
			// search is repeated, and if none remain an Exception is thrown.
			if (secondQuoteTemp == -1) {
				if (whereIndex == sqlElementList.size() - 1) {
					throw new Exception("SQL:field name lack ' "
							+ conditioString.substring(firstQuote) + " !");
				} else {
					continue;
				}
			}

			secondQuote = secondQuoteTemp + 1;

			conditio += (conditioString.substring(firstQuote, secondQuote));

			conditiosList.add(conditio);

			// Text after the closing quote in the same string becomes its own entry. For example,
			// "NAME_F='a'", "OR", "ALIAS_F='b'" yields those same three entries, with secondQuote
			// moving to 10, 12 and then 23.
			String endConditioString = conditioString.substring(secondQuote);

			if (!endConditioString.equals("")) {
				secondQuote += endConditioString.length();
				conditiosList.add(endConditioString);
			}
		}

		return conditiosList;

	}

	/**
	 * Splits one term at its last quote into the quoted part and any remainder, so "NAME_F='a'OR"
	 * gives {"NAME_F='a'", "OR"}. OR and AND are returned alone, and fewer than two quotes throws.
	 */
	@Deprecated
	private static String[] conditioParsing(String conditio) throws Exception {

		String[] array = null;
		if (conditio.equals("OR") || conditio.equals("AND")) {
			array = new String[1];
			array[0] = conditio;
			return array;
		}

		int conditioIndex1 = conditio.indexOf("\'");
		int conditioIndex2 = conditio.lastIndexOf("\'");

		if (conditioIndex1 == -1 || conditioIndex2 == -1) {
			throw new Exception("SQL:field name lack ' " + conditio + " !");
		} else if (conditioIndex1 == conditioIndex2) {
			throw new Exception("SQL:field name lack ' " + conditio + " !");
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

		return array;

	}

}
