/*
 * Unmarshals a small inline ADML document with Castor through the mapping resource the uplink
 * database names, and checks that the result is built from the extended J classes. Definitions can
 * be looked up by id only after fireUnmarshalDone, which the test calls between the unmarshal and
 * the lookups. Durations, resource values, expansion arguments and constants come back as
 * JInfixExpression objects that report their variable names, keep their text and evaluate.
 */
package wits.core.uplink.adml;

import java.io.StringReader;
import java.util.HashMap;

import junit.framework.TestCase;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.uplink.adml.ext.JADML;
import wits.core.uplink.adml.ext.JActivityDef;
import wits.core.uplink.adml.ext.JInfixExpression;
import wits.core.uplink.adml.gen.Activity;
import wits.core.uplink.adml.gen.Constant;
import wits.core.uplink.adml.gen.ExpansionArgument;
import wits.core.uplink.adml.gen.ResourceStatement;
import wits.core.uplink.db.UplinkDatabase;

/**
 * An activity dictionary read through the ADML mapping the uplink database
 * loads: definitions by id, their arguments, and the expressions of
 * durations, resources, constants and expansions as JInfixExpressions.
 */
public class ADMLMappingTest extends TestCase
{
	public void testDictionaryReadsIntoTheUplinkClasses() throws Exception
	{
		Mapping mapping = Content.loadMapping(JADML.class, UplinkDatabase.ADML_MAPPING_RESOURCE);
		JADML adml = (JADML) new Unmarshaller(mapping).unmarshal(new StringReader(
			"<ADML Mission='MER'><Constants><Constant Name='half' Units='none'><Value>1/2</Value></Constant></Constants>"
			+ "<ActivityDefs><ActivityDef ID='Scan' Status='finalized' Instrument='pancam'><Description>d</Description>"
			+ "<Flags HighLevel='true'/><Arguments><Argument><Name>n</Name><Type>integer</Type>"
			+ "<Description>count</Description><Default>3</Default></Argument></Arguments>"
			+ "<Duration>__arg_n * 10</Duration>"
			+ "<Resources><ResourceStatement><Resource>energy</Resource><Value>act_duration * 2</Value></ResourceStatement></Resources>"
			+ "<Expansion><Activities><Activity IDREF='Navcam'><ExpansionArguments>"
			+ "<ExpansionArgument Name='Target'><Value>1</Value></ExpansionArgument></ExpansionArguments></Activity></Activities></Expansion>"
			+ "</ActivityDef></ActivityDefs></ADML>"));
		// Straight after unmarshalling, the lookup by id finds nothing. It finds "Scan" only once
		// fireUnmarshalDone has run, so this order of calls is required.
		assertNull(adml.getActivityDef("Scan"));
		adml.fireUnmarshalDone();

		JActivityDef scan = adml.getActivityDef("Scan");
		assertTrue(scan.getFlags().getHighLevel());
		assertEquals("pancam", scan.getInstrument().toString());
		assertEquals("3", scan.getArguments().getArgument(0).getDefault());
		// The duration "__arg_n * 10" yields the single variable __arg_n, because the literal 10
		// is not a name.
		assertEquals("[__arg_n]", ((JInfixExpression) scan.getDuration()).getVariableNames().toString());

		ResourceStatement energy = scan.getResources().getResourceStatement(0);
		assertTrue(((JInfixExpression) energy.getValue()).getVariableNames().contains("act_duration"));
		// The expansion is a choice: getExpansionChoice gives its Activities branch, whose first
		// child refers to "Navcam" by IDREF.
		Activity child = scan.getExpansion().getExpansionChoice().getActivities().getActivity(0);
		assertEquals("Navcam", child.getIDREF());
		ExpansionArgument target = child.getExpansionArguments().getExpansionArgument(0);
		// The expansion argument keeps its source text "1" as its content.
		assertEquals("1", ((JInfixExpression) target.getValue()).getContent());
		Constant half = adml.getConstants().getConstant(0);
		// The constant "half" evaluates "1/2" with an empty binding map to 0.5, which is compared
		// as a Double.
		assertEquals(new Double(0.5), ((JInfixExpression) half.getValue()).getValue(new HashMap()));
		// The duration expression's parent content is the definition object itself, so parents are
		// wired after unmarshalling.
		assertSame(scan, scan.getDuration().getParentContent());
	}
}
