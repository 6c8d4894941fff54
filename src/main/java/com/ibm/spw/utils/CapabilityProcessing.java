package com.ibm.spw.utils;

import com.ibm.spw.filters.SystemObjectFilter;
import com.ibm.spw.model.NamedObjectInterface;
import com.ibm.spw.model.ResourceAccessException;
import com.ibm.spw.model.ResourceNotFoundException;
import com.ibm.spw.model.dictionary.DictionaryTerm;
import com.ibm.spw.model.dictionary.ReadOnlyDomainDictionary;
import com.ibm.spw.model.dictionary.WritableDomainDictionary;
import com.ibm.spw.model.mappings.MappingSet;
import com.ibm.spw.model.mappings.MappingsModel;
import com.ibm.spw.model.policy.Policy;
import com.ibm.spw.model.policy.Rule;
import com.ibm.spw.model.policy.WordPhrase;
import com.ibm.spw.model.system.AccessViolation;
import com.ibm.spw.model.system.FilteringSystemObject;
import com.ibm.spw.model.system.MergedSystemObject;
import com.ibm.spw.plugins.interfaces.SystemInterface;
import com.ibm.spw.plugins.interfaces.SystemObject;
import com.ibm.spw.plugins.interfaces.SystemObjectController;

import java.util.ArrayList;
import java.util.HashMap;
import java.util.Iterator;
import java.util.Map;
import java.util.Vector;

/**
 * Handles the different processing of CapabilityMatrix objects
 */
public class CapabilityProcessing {
	public static final String copyright = "Copyright Example Corp 2006";

	/**
	 * Used to build the User-SystemObject CapabilityMatrix given a Policy, DomainDictionary, and
	 * MappingModel
	 * 
	 * @param policy
	 * @param statementTypes
	 * @param dictionary
	 * @param mappings
	 * @throws ResourceAccessException
	 * @throws ResourceNotFoundException
	 */
	public static CapabilityMatrix buildUserObjectMatrix(Policy policy, String statementTypes, ReadOnlyDomainDictionary dictionary, MappingsModel mappings) throws ResourceAccessException, ResourceNotFoundException {
		// The steps must run in this order: each one reads the persons and things of the matrix
		// built by the previous one, going from terms to profiles to system objects.
		CapabilityMatrix cm = buildMatrix(policy, statementTypes, dictionary);
		cm = createUserResourceMatrix(cm, mappings);
		cm = createUserObjectMatrix(cm, mappings, policy);

		return cm;
	}

	/**
	 * Builds the initial term based matrix based on the policy. All mappings and matrix resolution is done separately
	 * 
	 * @param policy
	 * @param statementTypes
	 * @param dictionary
	 * @return
	 */
	public static CapabilityMatrix buildMatrix(Policy policy, String statementTypes, ReadOnlyDomainDictionary dictionary) {

		CapabilityMatrix matrix = new CapabilityMatrix();
		Iterator itRules = policy.getRules(statementTypes);

		/* Process all of the rules */
		while (itRules.hasNext()) {
			Rule rule = (Rule) itRules.next();

			/* Create a shared actions list */
			ArrayList alActions = new ArrayList();
			/* 3 = action word phrases */
			Iterator itActions = rule.getWordPhrases(3);
			/* Using the ACTIONS, build a array list of all the actions for the capability objects */
			while (itActions.hasNext()) {

				WordPhrase wpTemp = (WordPhrase) itActions.next();
				String sTerm = null;
				// An action uses its dictionary term name when linked, otherwise the raw phrase,
				// so unmatched actions are kept; actors and resources without a term are skipped
				// below.
				DictionaryTerm term = wpTemp.getTerm();
				if (term != null)
					sTerm = term.getName();
				else
					sTerm = wpTemp.getPhrase();
				CapabilityPart cpNew = new CapabilityPart();
				cpNew.setCapabilityPart(sTerm);
				cpNew.addAssociatedPolicyArtifact(rule);
				alActions.add(cpNew);
			}
			/* Using the actors map them with resources adding the list of the actions */

			/* 1 = actor word phrases */
			Iterator itActors = rule.getWordPhrases(1);
			while (itActors.hasNext()) {
				WordPhrase wpActor = (WordPhrase) itActors.next();
				DictionaryTerm dtActor = wpActor.getTerm();
				if (dtActor == null)
					continue;
				/* 2 = resource word phrases */
				Iterator itResources = rule.getWordPhrases(2);
				while (itResources.hasNext()) {
					WordPhrase wpResource = (WordPhrase) itResources.next();
					DictionaryTerm dtResource = wpResource.getTerm();
					if (dtResource == null)
						continue;
					/* If there is no existing capability between the actor and resource, create one */
					Capability cap = matrix.getCapability(dtActor, dtResource);
					// One capability exists per actor/resource pair; later rules naming the same
					// pair add their actions to it, e.g. a rule granting read and another granting
					// write leave both on one capability.
					if (cap == null) {
						cap = new Capability();
						cap.setPerson(dtActor);
						cap.setThing(dtResource);
						matrix.setCapability(dtActor, dtResource, cap);
					}
					cap.addAllCapabilities(alActions);
				}
			}
		}
		/* After all the capabilites have been mapped based on rules, map all capability resources to the world */
		Iterator itResources = dictionary.getTermsByPolicyPartType(2).iterator();
		while (itResources.hasNext()) {
			DictionaryTerm term = (DictionaryTerm) itResources.next();
			matrix.addThing(term);
		}
		return matrix;
	}

	/**
	 * Used to distribute the actor/resouce matrix to individual system profiles based on the mappings model
	 * 
	 * @param cmBasic
	 * @param mmMappings
	 * @return CapabilityMatrix
	 * @throws ResourceAccessException
	 */
	public static CapabilityMatrix createUserResourceMatrix(CapabilityMatrix cmBasic, MappingsModel mmMappings) throws ResourceAccessException {
		CapabilityMatrix cmUser = new CapabilityMatrix();
		mmMappings.getDomainDictionary();

		// Each actor's capabilities are copied to every system object in its mapping set; a
		// profile mapped from two actors gets the actions of both on one capability.
		Iterator itActors = cmBasic.getPersons().iterator();
		while (itActors.hasNext()) {
			DictionaryTerm dtActor = (DictionaryTerm) itActors.next();
			MappingSet ms = mmMappings.getMappingSet(dtActor);
			/* If there are no users mapped to an actors, then continue to the next actor */
			if (ms == null)
				continue;

			Iterator itResources = cmBasic.getThings().iterator();
			while (itResources.hasNext()) {
				DictionaryTerm dtResource = (DictionaryTerm) itResources.next();
				Capability capActorResource = cmBasic.getCapability(dtActor, dtResource);

				// The resource is kept as a thing before the capability check, so resources
				// without capabilities still reach the next stage when the actor has a mapping
				// set.
				cmUser.addThing(dtResource);

				/* If there are no capabilities for the actor->resource, continue to the next resource */
				if (capActorResource == null)
					continue;

				Iterator itUsers = ms.getSystemObjects();
				while (itUsers.hasNext()) {
					SystemObject profile = (SystemObject) itUsers.next();

					Capability capUserResource = cmUser.getCapability(profile, dtResource);
					if (capUserResource == null) {
						capUserResource = new Capability();
						capUserResource.setPerson(profile);
						capUserResource.setThing(dtResource);
						cmUser.setCapability(profile, dtResource, capUserResource);
					}

					capUserResource.addAllCapabilities(capActorResource.getCapabilities());
				}
			}
		}
		return cmUser;
	}

	/**
	 * Used to create a System Object to System Profile matrix. This assumes that the resources
	 * terms have been mapped to system objects already
	 * 
	 * @param cmUserResource
	 * @param mmMappings
	 * @param policy
	 * @throws ResourceAccessException
	 * @throws ResourceNotFoundException
	 */
	public static CapabilityMatrix createUserObjectMatrix(CapabilityMatrix cmUserResource, MappingsModel mmMappings, Policy policy) throws ResourceAccessException, ResourceNotFoundException {
		CapabilityMatrix cmUserObject = new CapabilityMatrix();
		mmMappings.getDomainDictionary();
		// Each resource term expands to its mapped system objects; each object becomes a thing
		// even if no user has a capability on it, so the splat and filter step can still find it.
		Iterator itResources = cmUserResource.getThings().iterator();
		while (itResources.hasNext()) {
			DictionaryTerm dtResource = (DictionaryTerm) itResources.next();
			MappingSet ms = mmMappings.getMappingSet(dtResource);
			/* If there are no system objects mapped to a resource, then continue to the next resource */
			if (ms == null)
				continue;

			Iterator itSystemObjects = ms.getSystemObjects();
			while (itSystemObjects.hasNext()) {
				SystemObject sso = (SystemObject) itSystemObjects.next();
				cmUserObject.addThing(sso);

				Iterator itUsers = cmUserResource.getPersons().iterator();
				while (itUsers.hasNext()) {
					// Persons here must be SystemObjects, as produced by createUserResourceMatrix.
					SystemObject profile = (SystemObject) itUsers.next();

					Capability capUserResource = cmUserResource.getCapability(profile, dtResource);
					if (capUserResource == null)
						continue;

					Capability capUserObject = cmUserObject.getCapability(profile, sso);
					if (capUserObject == null) {
						capUserObject = new Capability();
						capUserObject.setPerson(profile);
						capUserObject.setThing(sso);
						cmUserObject.setCapability(profile, sso, capUserObject);
					}

					capUserObject.addAllCapabilities(capUserResource.getCapabilities());
				}
			}
		}
		/* As the last step, resolve any remaining systemobject filters and splats */
		resolveSplatsAndFilters(cmUserObject, mmMappings.getSystem(), mmMappings, policy);

		return cmUserObject;
	}

	/**
	 * Returns a vector of SystemObjects that are managed by the specified subsystem
	 * 
	 * @param cmUserObject
	 * @param sSubSystem
	 */
	public static Vector getSubSystemObject(CapabilityMatrix cmUserObject, String sSubSystem) {
		Vector vSSO = new Vector();
		Iterator itSSO = cmUserObject.getThings().iterator();
		while (itSSO.hasNext()) {
			SystemObject sso = (SystemObject) itSSO.next();
			if (sso.getControllerName().equals(sSubSystem))
				vSSO.add(sso);
		}
		return vSSO;
	}

	/**
	 * All system objects in the specified CapabilityMatrix will be retrieved from the specified controller and returned.
	 * 
	 * @param cmUserObject
	 * @param controller
	 * @return
	 * @throws ResourceAccessException
	 * @throws ResourceNotFoundException
	 */
	public static Vector getSystemObjects(CapabilityMatrix cmUserObject, SystemObjectController controller) throws ResourceAccessException, ResourceNotFoundException {
		Vector vSSO = new Vector();
		Iterator itSSO = cmUserObject.getThings().iterator();
		while (itSSO.hasNext()) {
			SystemObject sso = (SystemObject) itSSO.next();
			// Objects are looked up by subtype and path; ones the controller does not return are
			// dropped, so the result can be shorter than the list of things.
			SystemObject soController = controller.getSystemObject(sso.getSystemObjectSubType(), sso.getPath());
			if (soController != null)
				vSSO.add(soController);
		}
		return vSSO;
	}

	/**
	 * Returns the paths of the system actions mapped to the specified dictionary actions
	 * 
	 * @param vDictionaryActions
	 * @param mappings
	 * @throws ResourceAccessException
	 */
	public static Vector getSystemActionsFromDictionaryActions(Vector vDictionaryActions, MappingsModel mappings) throws ResourceAccessException {
		/* These are some basic objects we will need to use later */
		WritableDomainDictionary dictionary = mappings.getDomainDictionary();
		Vector vSystemActions = new Vector();

		Iterator itActions = vDictionaryActions.iterator();
		/* For each dictionary action collect the mapped system actions */
		while (itActions.hasNext()) {
			String sAction = (String) itActions.next();
			// Actions are looked up as term type 3; actions without a mapping set add nothing, and
			// two actions mapped to the same system action add its path twice.
			DictionaryTerm dtAction = dictionary.getTerm(sAction, 3);
			MappingSet msSysActions = mappings.getMappingSet(dtAction);
			if (msSysActions == null)
				continue;
			Iterator itSysActions = msSysActions.getSystemObjects();
			while (itSysActions.hasNext()) {
				SystemObject saAction = (SystemObject) itSysActions.next();
				String sActionName = saAction.getPath();
				vSystemActions.add(sActionName);
			}
		}
		return vSystemActions;
	}

	/**
	 * Creates a duplicate capability and adds all the resolved system actions
	 * 
	 * @param cap
	 * @param mappings
	 * @return
	 * @throws ResourceAccessException
	 */
	public static Capability createResolvedActionsCapability(Capability cap, MappingsModel mappings) throws ResourceAccessException {
		Capability capNew = duplicate(cap);
		capNew.getCapabilities().clear();

		Vector vDictActions = new Vector();
		Vector vCommonAssociated = new Vector();

		// Every resolved part gets the artifacts of all original parts, since the mapping of a
		// dictionary action to its system actions is not tracked per part; a rule linked to two
		// parts appears twice.
		Iterator itCPs = cap.getCapabilities().iterator();
		while (itCPs.hasNext()) {
			CapabilityPart cp = (CapabilityPart) itCPs.next();
			vDictActions.add(cp.getCapabilityPart());
			vCommonAssociated.addAll(cp.getAssociatedPolicyArtifacts());
		}
		Vector vResolved = getSystemActionsFromDictionaryActions(vDictActions, mappings);

		Iterator itActions = vResolved.iterator();
		while (itActions.hasNext()) {
			String sAction = (String) itActions.next();
			CapabilityPart cpNew = new CapabilityPart();
			cpNew.setCapabilityPart(sAction);
			cpNew.setCapability(capNew);
			cpNew.getAssociatedPolicyArtifacts().addAll(vCommonAssociated);
			capNew.addCapability(cpNew);
		}
		return capNew;
	}

	/**
	 * Converts the specifiec Capability Matrix, Using a dictionary->system object mapping
	 * 
	 * @param capMatrix
	 * @param mappings
	 */
	public static CapabilityMatrix createSysActionMatrix(CapabilityMatrix capMatrix, MappingsModel mappings) {
		CapabilityMatrix cmsysact = new CapabilityMatrix();

		Iterator itPersons = capMatrix.getPersons().iterator();
		while (itPersons.hasNext()) {
			NamedObjectInterface curPerson = (NamedObjectInterface) itPersons.next();

			Iterator itThings = capMatrix.getThings().iterator();
			while (itThings.hasNext()) {
				NamedObjectInterface curThing = (NamedObjectInterface) itThings.next();

				Capability curCap = capMatrix.getCapability(curPerson, curThing);
				if (curCap == null)
					continue;

				Iterator itCapParts = curCap.getCapabilities().iterator();
				Vector vDictionaryActions = new Vector();

				while (itCapParts.hasNext()) {
					CapabilityPart curCapPart = (CapabilityPart) itCapParts.next();
					vDictionaryActions.add(curCapPart.getCapabilityPart());
				}
				// If the lookup fails the pair gets no entry in the result and the remaining pairs
				// are still processed; a pair whose actions map to nothing gets an empty list.
				try {
					Vector vSystemActions = getSystemActionsFromDictionaryActions(vDictionaryActions, mappings);
					cmsysact.setActions(curPerson, curThing, vSystemActions);

				} catch (ResourceAccessException rae) {
					rae.printStackTrace();
				}

			}

		}
		return cmsysact;
	}

	/**
	 * Convert the specified Capability Matrix into a Audit Information Converted Matrix
	 * 
	 * @param cmActorResource
	 * @return
	 */
	public static ConvertedCapabilityMatrix createActorConvertedMatrix(CapabilityMatrix cmActorResource) {
		ConvertedCapabilityMatrix ccmActorCap = new ConvertedCapabilityMatrix();
		Iterator itActors = cmActorResource.getPersons().iterator();
		while (itActors.hasNext()) {
			NamedObjectInterface curActor = (NamedObjectInterface) itActors.next();

			Iterator itResources = cmActorResource.getThings().iterator();
			while (itResources.hasNext()) {
				NamedObjectInterface curResource = (NamedObjectInterface) itResources.next();
				Capability curCap = cmActorResource.getCapability(curActor, curResource);
				{
					if (curCap != null) {

						Iterator itCapParts = curCap.getCapabilities().iterator();
						while (itCapParts.hasNext()) {
							CapabilityPart curCapPart = (CapabilityPart) itCapParts.next();
							// The actor view keys content by part, then actor, then resource; the
							// resource view swaps the last two.
							ccmActorCap.setContent(curCapPart, curActor, curResource);
						}
					}
				}
			}
		}
		return ccmActorCap;
	}

	/**
	 * Convert the specified Capability Matrix into a Audit Information Converted Matrix
	 * 
	 * @param cmActorResource
	 * @return
	 */
	public static ConvertedCapabilityMatrix createResourceConvertedMatrix(CapabilityMatrix cmActorResource) {
		ConvertedCapabilityMatrix ccmResCap = new ConvertedCapabilityMatrix();
		Iterator itActors = cmActorResource.getPersons().iterator();

		/* For each capability insert the row/column/action into the converted matrix */
		while (itActors.hasNext()) {
			NamedObjectInterface curActor = (NamedObjectInterface) itActors.next();
			Iterator itResources = cmActorResource.getThings().iterator();

			while (itResources.hasNext()) {
				NamedObjectInterface curResource = (NamedObjectInterface) itResources.next();
				Capability curCap = cmActorResource.getCapability(curActor, curResource);

				{
					if (curCap != null) {

						Iterator itCapParts = curCap.getCapabilities().iterator();
						while (itCapParts.hasNext()) {

							CapabilityPart curCapPart = (CapabilityPart) itCapParts.next();
							ccmResCap.setContent(curCapPart, curResource, curActor);
						}
					}
				}
			}

		}
		return ccmResCap;
	}

	/**
	 * Returns a Converted Capability Matrix whose dictionary actions are replaced by the mapped system actions
	 * 
	 * @param ccm
	 * @param mmMappings
	 * @return
	 */
	public static ConvertedCapabilityMatrix createSysActionConvertedMatrix(ConvertedCapabilityMatrix ccm, MappingsModel mmMappings) {
		ConvertedCapabilityMatrix ccmSysActionCap = new ConvertedCapabilityMatrix();

		Iterator itCapParts = ccm.getCapabilities().iterator();
		while (itCapParts.hasNext()) {
			CapabilityPart curCapPart = (CapabilityPart) itCapParts.next();
			Vector vDictionaryAction = new Vector();
			// Each dictionary action is resolved on its own so its content can be copied under
			// each of its system actions.
			vDictionaryAction.add(curCapPart.getCapabilityPart());
			try {
				Vector vSystemActions = getSystemActionsFromDictionaryActions(vDictionaryAction, mmMappings);
				Iterator itSystemActions = vSystemActions.iterator();

				while (itSystemActions.hasNext()) {
					// The new part holds only the system action name; the associated artifacts of
					// the dictionary part are not carried over.
					CapabilityPart cpSystemAction = new CapabilityPart();
					cpSystemAction.setCapabilityPart((String) itSystemActions.next());

					Iterator itNamedObjInts = ccm.getThingsOrPersons().iterator();
					while (itNamedObjInts.hasNext()) {
						NamedObjectInterface curNamedObjInt = (NamedObjectInterface) itNamedObjInts.next();
						Vector vContent = ccm.getContent(curCapPart, curNamedObjInt);
						if (vContent == null)
							continue;
						else
							ccmSysActionCap.setContentVector(cpSystemAction, curNamedObjInt, vContent);

					}
				}
			} catch (ResourceAccessException rae) {
				// A failed lookup skips only this dictionary action.
				rae.printStackTrace();
			}
		}
		return ccmSysActionCap;
	}

	/**
	 * Resolves all splat and filter object based on the specified SystemInterface
	 * 
	 * @param cmUserObject
	 * @param siSystem
	 * @param mappings
	 * @param policy
	 * @throws ResourceNotFoundException
	 * @throws ResourceAccessException
	 */
	public static void resolveSplatsAndFilters(CapabilityMatrix cmUserObject, SystemInterface siSystem, MappingsModel mappings, Policy policy) throws ResourceNotFoundException, ResourceAccessException {
		/* First, find all splat and filter artifacts that need to be mapped using multi-val map */
		MultValOrderMap mapProcessable = new MultValOrderMap();

		Iterator itSystemObjects = cmUserObject.getThings().iterator();
		while (itSystemObjects.hasNext()) {
			SystemObject soFocus = (SystemObject) itSystemObjects.next();
			if (soFocus.getPath().endsWith("/*"))
				mapProcessable.addValue(soFocus.getParent().getPath(), soFocus);
			else {
				SystemObject soResolved = soFocus;
				// Merged objects are unwrapped by following only their first member, so that
				// member alone decides whether the object counts as a filter; an empty merged list
				// would throw here.
				while (soResolved instanceof MergedSystemObject) {
					MergedSystemObject mso = (MergedSystemObject) soResolved;
					ArrayList al = mso.getMergedSystemObjects();
					soResolved = (SystemObject) al.get(0);
				}
				if (soResolved instanceof FilteringSystemObject)
					mapProcessable.addValue(soFocus.getParent().getPath(), soFocus);
			}
		}
		/* This is a temporary array used to track the SystemObject that have already been used for a given resource */
		ArrayList alUsedSOs = new ArrayList();
		/* This maps a filter resource name against the actual SystemObject Filta/Splat artifact for easier mapping */
		Map mapSOs = new HashMap();

		/* Loop on each resource that has a splat or Filter artifact */
		Iterator itPaths = mapProcessable.keySet().iterator();
		// The used-path list and the name map are reset for each parent path, so duplicate
		// suppression between filters only applies within one parent path.
		while (itPaths.hasNext()) {
			alUsedSOs.clear();
			mapSOs.clear();

			/* Get the subsystem path, used maps and arrays to store filter objects */
			String sPath = (String) itPaths.next();
			Iterator itFilters = mapProcessable.getVals(sPath);
			while (itFilters.hasNext()) {
				SystemObject so = (SystemObject) itFilters.next();
				// Splats are keyed by "*" and filters by the display name of the unwrapped filter,
				// but the stored value is the original object because that is the path the matrix
				// holds; a second filter with the same display name replaces the first.
				if (so.getPath().endsWith("/*"))
					mapSOs.put("*", so);
				else {
					SystemObject soInner = so;
					/* Expand any merged systemobjects */
					while (soInner instanceof MergedSystemObject) {
						MergedSystemObject mso = (MergedSystemObject) soInner;
						ArrayList al = mso.getMergedSystemObjects();
						soInner = (SystemObject) al.get(0);
					}
					FilteringSystemObject fso = (FilteringSystemObject) soInner;
					mapSOs.put(fso.getFilter().getDisplayName(), so);
				}
			}

			/* Resolve a splat into the children of its parent path */
			if (mapSOs.get("*") != null) {
				SystemObject so = (SystemObject) mapSOs.get("*");
				Vector vCapabilities = cmUserObject.getCapabilitiesForThing(sPath + "/*");
				Iterator itCaps = vCapabilities.iterator();
				/* If there are things that need to be mapped to this splat, then map all capabilities to its child */
				if (itCaps.hasNext()) {
					while (itCaps.hasNext()) {
						Capability cap = (Capability) itCaps.next();
						Iterator itChildren = siSystem.getSystemObject(so.getSystemObjectSubType(), sPath).getChildren().iterator();
						/* Map all the splat child objects to the related capability */
						while (itChildren.hasNext()) {
							SystemObject soChild = (SystemObject) itChildren.next();
							// Filters, splats and paths ending in "/" are never given
							// capabilities, so resolution only links real child objects.
							if (isFilter(soChild) == true || soChild.getPath().endsWith("/*") == true || soChild.getPath().endsWith("/") == true)
								continue;
							Capability capNew = duplicate(cap);
							capNew.setThing(soChild);
							cmUserObject.setCapability(capNew.getPerson(), soChild, capNew);
							/* Record that these two are now mapped */
							cmUserObject.addResolvedFilterRelationship(so.getPath(), soChild.getPath());
						}
						/* Since a relationship has been made out of the splat, remove the original splat relationship */
						cmUserObject.removeCapability(cap.getPerson(), cap.getThing());
					}
				} else {
					/* If no previous relationships existed, then add the SystemObject to all users */
					Iterator itPeople = cmUserObject.getPersons().iterator();
					while (itPeople.hasNext()) {
						SystemObject soPerson = (SystemObject) itPeople.next();
						Iterator itChildren = siSystem.getSystemObject(so.getSystemObjectSubType(), sPath).getChildren().iterator();
						/* Map all the children objects to the capabilities of their splat */
						while (itChildren.hasNext()) {
							SystemObject soChild = (SystemObject) itChildren.next();
							if (isFilter(soChild) == true || soChild.getPath().endsWith("/*") == true || soChild.getPath().endsWith("/") == true)
								continue;
							Capability capNew = new Capability();
							capNew.setThing(soChild);
							capNew.setPerson(soPerson);
							cmUserObject.setCapability(capNew.getPerson(), soChild, capNew);
							/* Record that these two are now mapped */
							cmUserObject.addResolvedFilterRelationship(so.getPath(), soChild.getPath());
						}
					}
				}
			}
			/* If there is an actual Filter artifact, it needs to be resolved */
			else {
				// Filters are applied in the order of the system's configuration list for this
				// path; a child claimed by an earlier filter is skipped by later ones, so that
				// order decides which filter owns a child.
				itFilters = ((ArrayList) siSystem.getSystemObjectFilterConfigurationsMap().get(sPath)).iterator();
				/* Loop through each filter */
				while (itFilters.hasNext()) {
					SystemObjectFilter sofFilter = (SystemObjectFilter) itFilters.next();

					/* Get the SO that is mapped to the filter */
					SystemObject soFilter = (SystemObject) mapSOs.get(sofFilter.getDisplayName());
					/*
					 * If the SO for the current filter is not found then the filter is used outside of the scope of
					 * any mapping we may have so we don't need to worry about it.
					 */
					if (soFilter == null)
						continue;

					/* Map all the Capabilities to the Filter SystemObject's children */
					Iterator itChildren = siSystem.getSystemObject(soFilter.getSystemObjectSubType(), sPath).getChildren().iterator();
					while (itChildren.hasNext()) {
						SystemObject soChild = (SystemObject) itChildren.next();
						if (isFilter(soChild) == true || soChild.getPath().endsWith("/*") == true || soChild.getPath().endsWith("/") == true)
							continue;
						if (sofFilter.doesSystemObjectMatch(soChild) == true) {
							/*
							 * If the SystemObject has already been used by a previous filter, then skip the artifact. We dont
							 * want to allow duplicates
							 */
							if (alUsedSOs.contains(soChild.getPath()) == true)
								continue;
							/*
							 * If the SystemObject has already been mapped to a resource, then skip the artifact. We dont
							 * want to allow duplicates
							 */
							if (mappings.getResourceTermMappedTo(soChild.getPath()) != null)
								continue;

							/* The SystemObject matches the filter and is a completely new system object, so map it */
							alUsedSOs.add(soChild.getPath());
							cmUserObject.addResolvedFilterRelationship(soFilter.getPath(), soChild.getPath());

							// The filter's capabilities are looked up by the path of the original,
							// possibly merged, object stored in the map.
							Vector vCapabilities = cmUserObject.getCapabilitiesForThing(soFilter.getPath());
							/* Map any previous mappings to the new child */
							Iterator itCaps = vCapabilities.iterator();
							if (itCaps.hasNext()) {
								while (itCaps.hasNext()) {
									Capability cap = (Capability) itCaps.next();
									Capability capNew = duplicate(cap);
									capNew.setThing(soChild);
									cmUserObject.setCapability(capNew.getPerson(), soChild, capNew);
								}
							} else {
								// With no capability on the filter, every person gets an empty
								// capability for the matched child.
								Iterator itPeople = cmUserObject.getPersons().iterator();
								while (itPeople.hasNext()) {
									SystemObject soPerson = (SystemObject) itPeople.next();
									Capability capNew = new Capability();
									capNew.setThing(soChild);
									capNew.setPerson(soPerson);
									cmUserObject.setCapability(capNew.getPerson(), soChild, capNew);
								}
							}
						}
					}
				}
			}
		}
		/*
		 * This method relies on internal objects to correctly populate its Capability Matrix.
		 * As a last step, we remove all the internal objects from the matrix now that they are no longer needed
		 */
		cmUserObject.removeFiltersAndSplatArtifacts();
	}

	/**
	 * Used to determine if a SystemObject is a filter or not
	 * 
	 * @param so
	 * @return
	 */
	public static boolean isFilter(SystemObject so) {
		// Uses the same first-member unwrapping as resolveSplatsAndFilters, so both agree on what
		// a filter is.
		SystemObject soInner = so;
		while (soInner instanceof MergedSystemObject) {
			MergedSystemObject mso = (MergedSystemObject) soInner;
			ArrayList al2 = mso.getMergedSystemObjects();
			soInner = (SystemObject) al2.get(0);
		}
		if (soInner instanceof FilteringSystemObject)
			return true;
		return false;
	}

	/**
	 * Used to create a new Capability identical to the one passed in as a parameter
	 * 
	 * @param cap
	 * @return
	 */
	protected static Capability duplicate(Capability cap) {
		// The copy refers to the same person and thing objects as the source; the splat and filter
		// steps reset the thing afterwards.
		Capability capNew = new Capability();
		capNew.setPerson(cap.getPerson());
		capNew.setThing(cap.getThing());
		capNew.addAllCapabilities(cap.getCapabilities());

		Iterator itAssoc = cap.getAssociatedPolicyArtifacts().iterator();
		while (itAssoc.hasNext()) {
			Object obj = itAssoc.next();
			capNew.addAssociatedPolicyArtifact(obj);
		}
		return capNew;
	}

	/**
	 * This will compare two capabilities and look for unauthorized exposures or denied exposures
	 * that may have occured between the two capabilities.
	 * 
	 * @param soFile
	 * @param soProfile
	 * @param vAccessViolations
	 * @param capSpecified
	 * @param capActual
	 */
	public static void compareCapabilityParts(SystemObject soFile, SystemObject soProfile, Vector vAccessViolations, Capability capSpecified, Capability capActual) {
		Vector vCapSpecifiedStrings = new Vector();
		Vector vCapActualStrings = new Vector();
		Vector vUnauthorized = new Vector();
		Vector vDenied = new Vector();
		/* For all specified capabilities, map them in a vector */
		Iterator itCapSpecified = capSpecified.getCapabilities().iterator();
		// Parts are compared by name string, not by object, so two parts with the same name count
		// as one.
		while (itCapSpecified.hasNext()) {
			CapabilityPart cp = (CapabilityPart) itCapSpecified.next();
			vCapSpecifiedStrings.add(cp.getCapabilityPart());
		}

		/* For all resolved capabilites, check if they are in the specified vector already */
		Iterator itCapActual = capActual.getCapabilities().iterator();
		while (itCapActual.hasNext()) {
			CapabilityPart cp = (CapabilityPart) itCapActual.next();
			vCapActualStrings.add(cp.getCapabilityPart());

			/* If the specified capability has not been found, then it must be unauthorized */
			if (vCapSpecifiedStrings.contains(cp.getCapabilityPart()) == false) {
				vUnauthorized.add(cp);
			}
		}
		/* If there are specified capabilities not in the actual, then it must be denied */
		itCapSpecified = capSpecified.getCapabilities().iterator();
		while (itCapSpecified.hasNext()) {
			CapabilityPart cp = (CapabilityPart) itCapSpecified.next();

			if (vCapActualStrings.contains(cp.getCapabilityPart()) == false) {
				vDenied.add(cp);
			}
		}
		// At most one violation of each type is added per call, and it records only the object and
		// profile, not which parts differ; e.g. specified {read, write} against actual {read,
		// delete} adds one unauthorized and one denied violation.
		if (vUnauthorized.size() > 0) {
			AccessViolation av = new AccessViolation();
			av.setSubSystemName(soFile.getControllerName());
			av.setObjectPath(soFile.getPath());
			av.setSubSystemObject(soFile);
			av.setSystemProflie(soProfile);
			/* 1 = unauthorized access */
			av.setViolationType(1);
			vAccessViolations.add(av);
		}
		if (vDenied.size() > 0) {
			AccessViolation av = new AccessViolation();
			av.setSubSystemName(soFile.getControllerName());
			av.setObjectPath(soFile.getPath());
			av.setSubSystemObject(soFile);
			av.setSystemProflie(soProfile);
			/* 2 = denied access */
			av.setViolationType(2);
			vAccessViolations.add(av);
		}
	}

	/**
	 * From the capability cap, extract the objects that belong to
	 * the systemobject controller passed in via sSystemObjectControllerName
	 * 
	 * @param sSystemObjectControllerName
	 * @param cap
	 * @return
	 */
	public static Capability createSystemObjectControllerSpecificCap(String sSystemObjectControllerName, Capability cap) {
		Capability capNew = new Capability();
		capNew.setExplicitlyExcluded(cap.isExplicitlyExcluded());
		capNew.setPerson(cap.getPerson());
		capNew.setThing(cap.getThing());
		capNew.getAssociatedPolicyArtifacts().addAll( cap.getAssociatedPolicyArtifacts() );

		Iterator itCPs = cap.getCapabilities().iterator();
		while (itCPs.hasNext()) {
			CapabilityPart cp = (CapabilityPart) itCPs.next();
			// This is a plain prefix test, so a controller name that is a prefix of another
			// controller's name also selects that controller's parts.
			if (cp.getCapabilityPart().startsWith(sSystemObjectControllerName)) {
				CapabilityPart cpNew = createDuplicate(cp);
				cpNew.setCapability(capNew);
				capNew.addCapability(cpNew);
			}
		}
		return capNew;
	}

	/**
	 * Creates a new CapabilityPart object that is identical to the passed in parameter cp
	 * 
	 * @param cp
	 * @return
	 */
	public static CapabilityPart createDuplicate(CapabilityPart cp) {
		CapabilityPart cpNew = new CapabilityPart();
		cpNew.setCapabilityPart(cp.getCapabilityPart());
		// The owning capability is not set here; callers set it, as done just above.
		cpNew.getAssociatedPolicyArtifacts().addAll( cp.getAssociatedPolicyArtifacts() );
		return cpNew;
	}

}
