/*
 * Unmarshals a small RML plan through the RML Castor mapping, adds a target made in memory,
 * marshals the whole plan to a string and unmarshals that string again. It then checks the header
 * values, the feature geometry, the new target and the observation. Both loads go through the read
 * helper, so both use the same mapping.
 */
package wits.core.uplink.wuml.ext;

import java.io.StringReader;
import java.io.StringWriter;

import junit.framework.TestCase;

import org.exolab.castor.mapping.Mapping;
import org.exolab.castor.xml.Marshaller;
import org.exolab.castor.xml.Unmarshaller;

import wits.core.common.content.Content;
import wits.core.uplink.db.UplinkDatabase;

/**
 * A plan saved and opened again through the RML mapping: the session, the
 * initial site and position, the features with their targets and the
 * observations keep their content, and the tree keeps its parent links.
 */
public class JWUMLTest extends TestCase
{
	public void testPlanSavedAndOpenedAgainKeepsItsContent() throws Exception
	{
		Mapping mapping = Content.loadMapping(JWUML.class, UplinkDatabase.RML_MAPPING_RESOURCE);
		JWUML plan = read(mapping, "<RML Version='2.3a' SpacecraftId='1'><Session><Other>sol-001</Other></Session>"
			+ "<InitialSiteIndex>3</InitialSiteIndex><InitialPositionIndex>4</InitialPositionIndex><Plan>"
			+ "<Features><Feature Id='f1'><Name>rock</Name><Frame>SITE</Frame>"
			+ "<Position Id='p1' X='1.5' Y='2' Z='0'><Normal Id='n1' X='0' Y='0' Z='-1'/></Position></Feature></Features>"
			+ "<Observations><Observation Id='o1'><Name>look</Name><UplinkPriority>2</UplinkPriority></Observation>"
			+ "</Observations></Plan></RML>");
		// spot gets no id from the test, so the later check against spot.getId() shows that
		// whatever id it holds was written out and read back.
		JFeature rock = ((JFeatures) plan.getPlan().getFeatures()).getFeatureById("f1");
		JTarget spot = new JTarget();
		spot.setName("spot");
		rock.addTarget(spot);
		JObservation look = (JObservation) plan.getPlan().getObservations().getObservation(0);
		// Two parents up from the observation is the JPlan, and its getJWUML must lead back to
		// this very plan object after unmarshalling.
		assertSame(plan, ((JPlan) look.getParentContent().getParentContent()).getJWUML());

		StringWriter saved = new StringWriter();
		Marshaller marshaller = new Marshaller(saved);
		marshaller.setMapping(mapping);
		marshaller.marshal(plan);
		JWUML opened = read(mapping, saved.toString());

		assertEquals("2.3a", opened.getVersion());
		assertEquals("sol-001", opened.getSession().getOther());
		assertEquals(3, opened.getInitialSiteIndex().getValue());
		assertEquals(4, opened.getInitialPositionIndex().getValue());
		JFeature feature = ((JFeatures) opened.getPlan().getFeatures()).getFeatureById("f1");
		// The Normal's Z of -1 in the source must come back exactly as a float, compared with zero
		// tolerance.
		assertEquals(-1f, feature.getPosition().getNormal().getZ(), 0f);
		assertEquals(spot.getId(), feature.getTarget(0).getId());
		assertEquals("spot", feature.getTargetById(spot.getId()).getName());
		JObservation observation = (JObservation) opened.getPlan().getObservations().getObservation(0);
		assertEquals("o1", observation.getId());
		assertEquals(2, observation.getUplinkPriority());
	}

	private static JWUML read(Mapping mapping, String rml) throws Exception
	{
		return (JWUML) new Unmarshaller(mapping).unmarshal(new StringReader(rml));
	}
}
